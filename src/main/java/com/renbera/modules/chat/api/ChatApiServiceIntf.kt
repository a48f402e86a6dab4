/*
 * Declares the chat network operations, each returning a Flow of Resource states: loading, then
 * success or error. ChatApiService implements every one by wrapping ChatApi, and delete and
 * mark-read hand back their inputs on success.
 */
package com.renbera.modules.chat.api

import com.renbera.general.api.Resource
import com.renbera.modules.chat.api.model.ChatChannel
import com.renbera.modules.chat.api.model.ChatMessage
import kotlinx.coroutines.flow.Flow

interface ChatApiServiceIntf {
    fun getChannels(endUserId: String?): Flow<Resource<List<ChatChannel>>>
    fun getMessages(channelId: String, before: String?): Flow<Resource<List<ChatMessage>>>
    fun sendMessage(channelId: String, endUserId: String?, senderName: String?, text: String): Flow<Resource<ChatMessage>>
    fun deleteMessage(message: ChatMessage, endUserId: String?): Flow<Resource<ChatMessage>>
    fun markRead(channelId: String, endUserId: String?): Flow<Resource<String>>
}
