package com.renbera.modules.chat

import androidx.lifecycle.MutableLiveData
import com.renbera.general.api.Resource
import com.renbera.general.appsetup.AppSetupManager
import com.renbera.modules.chat.api.ChatApiService
import com.renbera.modules.chat.api.model.ChatChannel
import com.renbera.modules.chat.api.model.ChatMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * The chat state of the app: the channels and each channel's loaded messages (oldest first), kept
 * in memory. shouldRefreshChatMessages and shouldRefreshChatMessagesForDelete pulse true (then
 * false) each time a channel's messages change, so only screens showing them refresh.
 */
class ChatManager(
    private val appSetupManager: AppSetupManager,
    private val chatApiService: ChatApiService
) {
    val channels = MutableLiveData<List<ChatChannel>>(emptyList())
    val shouldRefreshChatMessages = MutableLiveData(false)
    val shouldRefreshChatMessagesForDelete = MutableLiveData(false)

    /** The last failure's message, pulsed like the refresh flags. */
    val errorMsg = MutableLiveData<String?>()

    private val messages = HashMap<String, MutableList<ChatMessage>>()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private val endUserId get() = appSetupManager.currentUser?.endUserId

    fun getMessages(channelId: String?): List<ChatMessage> = messages[channelId]?.toList() ?: emptyList()

    fun loadChannels() = request(chatApiService.getChannels(endUserId)) { channels.value = it }

    /** Loads the channel's newest page; onLoaded runs once it is in. */
    fun loadMessages(channelId: String, onLoaded: () -> Unit = {}) =
        request(chatApiService.getMessages(channelId, null), { pulse(shouldRefreshChatMessages) }) {
            merge(channelId, it)
            pulse(shouldRefreshChatMessages)
            onLoaded()
        }

    /** Loads the page before the oldest loaded message. */
    fun loadOlderMessages(channelId: String?) {
        channelId ?: return
        val oldest = messages[channelId]?.firstOrNull()?.id
        request(chatApiService.getMessages(channelId, oldest), { pulse(shouldRefreshChatMessages) }) {
            merge(channelId, it)
            pulse(shouldRefreshChatMessages)
        }
    }

    fun sendMessage(channelId: String?, text: String) {
        channelId ?: return
        val user = appSetupManager.currentUser
        request(chatApiService.sendMessage(channelId, user?.endUserId, user?.name, text)) {
            merge(channelId, listOf(it))
            pulse(shouldRefreshChatMessages)
        }
    }

    /** Removes the message at once and from the server; it comes back if the server refuses. */
    fun deleteMessage(message: ChatMessage) {
        val channelId = message.channelId ?: return
        messages[channelId]?.remove(message)
        pulse(shouldRefreshChatMessagesForDelete)
        request(chatApiService.deleteMessage(message, endUserId), {
            merge(channelId, listOf(message))
            pulse(shouldRefreshChatMessagesForDelete)
        }) {}
    }

    /** Fetches the channel's newest messages, then marks the channel read up to them. */
    fun markChannelRead(channelId: String?) {
        channelId ?: return
        loadMessages(channelId) { request(chatApiService.markRead(channelId, endUserId)) {} }
    }

    private fun merge(channelId: String, loaded: List<ChatMessage>) {
        val list = messages.getOrPut(channelId) { mutableListOf() }
        loaded.forEach { message ->
            list.removeAll { it.id == message.id }
            list.add(message)
        }
        list.sortBy { it.createdAt }
    }

    private fun <T> pulse(data: MutableLiveData<T>, value: T, reset: T) {
        data.value = value
        data.value = reset
    }

    private fun pulse(data: MutableLiveData<Boolean>) = pulse(data, true, false)

    private fun <T> request(flow: Flow<Resource<T>>, onError: () -> Unit = {}, onSuccess: (T) -> Unit) {
        scope.launch {
            flow.collect { resource ->
                if (resource.status == Resource.Status.SUCCESS) {
                    resource.data?.let(onSuccess)
                } else if (resource.status == Resource.Status.ERROR) {
                    pulse(errorMsg, resource.message, null)
                    onError()
                }
            }
        }
    }
}
