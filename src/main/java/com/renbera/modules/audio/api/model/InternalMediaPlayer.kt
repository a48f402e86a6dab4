package com.renbera.modules.audio.api.model

import javax.inject.Inject
import javax.inject.Singleton

/** The app's one media player, shared by every screen through injection. */
@Singleton
class InternalMediaPlayer @Inject constructor()
