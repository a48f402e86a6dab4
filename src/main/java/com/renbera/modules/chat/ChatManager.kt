// INTERIM (facts branch only): stands in for the chat branch's ChatManager, which
// ReportCardsViewModel's constructor takes; drop this file when the real one is merged.
package com.renbera.modules.chat

import javax.inject.Inject

class ChatManager @Inject constructor()
