/*
 * Shared chat view model. It keeps screen state in memory: whether the chat screen is showing, the
 * open channel, and whether its list is at the bottom. Everything else is passed through to
 * ChatManager. sendChatMessage and markCurrentChannelAsRead act on currentChannelId, so they do
 * nothing while it is null.
 */
package com.renbera.modules.chat.viewmodel

import androidx.lifecycle.ViewModel
import com.renbera.general.appsetup.AppSetupManager
import com.renbera.modules.chat.ChatManager
import com.renbera.modules.chat.api.model.ChatMessage
import javax.inject.Inject

/** The chat screens' shared view model: which channel is open and how its list stands. */
class ChatViewModel @Inject constructor(
    val chatManager: ChatManager,
    private val appSetupManager: AppSetupManager
) : ViewModel() {

    var isCurrentlyInChatScreen = false
    var currentChannelId: String? = null
    var isAtBottom = true

    fun loadChannels() = chatManager.loadChannels()

    /** Loads the channel's newest messages; onLoaded runs once they are in. */
    fun openChannel(channelId: String, onLoaded: () -> Unit) {
        // A freshly opened channel starts at the bottom, with its newest messages in view.
        isAtBottom = true
        chatManager.loadMessages(channelId, onLoaded)
    }

    fun getMessages(channelId: String?): List<ChatMessage> = chatManager.getMessages(channelId)

    fun getMoreMessages(channelId: String?) = chatManager.loadOlderMessages(channelId)

    fun sendChatMessage(text: String) = chatManager.sendMessage(currentChannelId, text)

    fun deleteChat(message: ChatMessage) = chatManager.deleteMessage(message)

    fun isChatMessageBelongToCurrentUser(message: ChatMessage): Boolean {
        val userId = appSetupManager.currentUser?.endUserId
        // With no signed-in user id nothing matches, even messages whose endUserId is also null.
        return userId != null && message.endUserId == userId
    }

    fun markCurrentChannelAsRead() = chatManager.markChannelRead(currentChannelId)
}
