package com.renbera.modules.chat.api.model

import com.google.gson.annotations.SerializedName

/** A chat channel of the app, with the count of messages the user has not read yet. */
data class ChatChannel(
    val id: String? = null,
    val name: String? = null,
    @SerializedName("unread_count") val unreadCount: Int = 0
)
