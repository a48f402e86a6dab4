package com.renbera.modules.notifications.api.model

import com.google.gson.annotations.SerializedName

/** One unread notification of the user's inbox; moduleId names the feature it is about, if any. */
data class Notification(
    val id: Long = 0,
    val message: String? = null,
    @SerializedName("module_id") val moduleId: String? = null
)
