package com.renbera.modules.chat.api

import com.renbera.modules.chat.api.model.ChatChannel
import com.renbera.modules.chat.api.model.ChatMessage
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** The app's chat API. Messages come oldest first, a page at a time; before asks for older ones. */
interface ChatApi {

    @GET("chat/channels")
    suspend fun getChannels(@Query("end_user_id") endUserId: String?): List<ChatChannel>

    @GET("chat/channels/{channelId}/messages")
    suspend fun getMessages(@Path("channelId") channelId: String, @Query("before") before: String?): List<ChatMessage>

    /** The payload is the encrypted JSON of end_user_id, sender_name and message. */
    @FormUrlEncoded
    @POST("chat/channels/{channelId}/messages")
    suspend fun sendMessage(@Path("channelId") channelId: String, @Field("encrypted_payload") payload: String): ChatMessage

    @DELETE("chat/channels/{channelId}/messages/{messageId}")
    suspend fun deleteMessage(
        @Path("channelId") channelId: String, @Path("messageId") messageId: String?,
        @Query("end_user_id") endUserId: String?
    )

    @POST("chat/channels/{channelId}/read")
    suspend fun markRead(@Path("channelId") channelId: String, @Query("end_user_id") endUserId: String?)
}
