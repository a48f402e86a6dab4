/*
 * Turns each ChatApi suspend call into a cold Flow of Resource values that ChatManager collects.
 * Every method goes through call, which emits loading and then a single success or a single error
 * each time the flow is collected. Delete and mark-read return nothing from the server, so they
 * succeed with one of their inputs instead: the deleted message or the channel id. Sending packs
 * the sender and the text into one JSON object, encrypted by EncryptionUtil.
 */
package com.renbera.modules.chat.api

import com.renbera.general.LogUtils
import com.renbera.general.api.Resource
import com.renbera.general.appsetup.EncryptionUtil
import com.renbera.modules.chat.api.model.ChatChannel
import com.renbera.modules.chat.api.model.ChatMessage
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import org.json.JSONObject

class ChatApiService @Inject constructor(
    private val chatApi: ChatApi,
    private val encryptionUtil: EncryptionUtil
) : ChatApiServiceIntf {

    override fun getChannels(endUserId: String?): Flow<Resource<List<ChatChannel>>> =
        call("Unable to get chat channels") { chatApi.getChannels(endUserId) }

    override fun getMessages(channelId: String, before: String?): Flow<Resource<List<ChatMessage>>> =
        call("Unable to get chat messages") { chatApi.getMessages(channelId, before) }

    /** The message goes encrypted, with the sender, as encrypted_payload. */
    override fun sendMessage(
        channelId: String, endUserId: String?, senderName: String?, text: String
    ): Flow<Resource<ChatMessage>> = call("Unable to send the message") {
        // With org.json, putting a null value removes the key, so a null endUserId or senderName
        // leaves that field out of the payload.
        val payload = JSONObject().put("end_user_id", endUserId).put("sender_name", senderName).put("message", text)
        chatApi.sendMessage(channelId, encryptionUtil.encryptData(payload.toString()))
    }

    override fun deleteMessage(message: ChatMessage, endUserId: String?): Flow<Resource<ChatMessage>> =
        call("Unable to delete the message") {
            // Retrofit refuses a null path value, so a message without a channel id is sent with
            // an empty string there.
            chatApi.deleteMessage(message.channelId ?: "", message.id, endUserId)
            // The input message is returned so that success carries data; ChatManager runs its
            // success handler only when data is not null.
            message
        }

    override fun markRead(channelId: String, endUserId: String?): Flow<Resource<String>> =
        call("Unable to mark the channel read") {
            chatApi.markRead(channelId, endUserId)
            // The channel id is returned for the same reason: the request itself has no body.
            channelId
        }

    /**
     * Cold flow: loading, then one success or one error. Failures are logged and become an error
     * value; the result is emitted outside the try, so a collector's own failure is not caught here.
     */
    private fun <T> call(failure: String, request: suspend () -> T): Flow<Resource<T>> = flow {
        emit(Resource.loading(null))
        val result = try {
            Resource.success(request())
        } catch (exception: Throwable) {
            LogUtils.logExceptionToLocalAndInsightOps(exception, this@ChatApiService)
            // The exception's own text is preferred. For example, an IOException saying "timeout"
            // yields "timeout", and one with no message yields the fixed failure text.
            Resource.error(exception.message ?: failure, null)
        }
        emit(result)
    }
}
