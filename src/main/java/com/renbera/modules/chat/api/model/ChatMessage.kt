package com.renbera.modules.chat.api.model

import com.google.gson.annotations.SerializedName

/** One message of a chat channel; createdAt is an ISO-8601 time, so it sorts as text. */
data class ChatMessage(
    val id: String? = null,
    @SerializedName("channel_id") val channelId: String? = null,
    @SerializedName("end_user_id") val endUserId: String? = null,
    @SerializedName("sender_name") val senderName: String? = null,
    val message: String? = null,
    @SerializedName("created_at") val createdAt: String? = null
)
