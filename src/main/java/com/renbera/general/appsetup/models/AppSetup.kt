package com.renbera.general.appsetup.models

import com.google.gson.annotations.SerializedName

/** An app's setup as the setup server gives it. */
data class AppSetup(
    @SerializedName("accent_color") val accentColor: String? = null,
    @SerializedName("chat_enabled") val chatEnabled: Boolean = false,
    val user: AppUser? = null,
    @SerializedName("notification_header_image") val notificationHeaderImage: String? = null,
    val features: List<AppFeature>? = null
)
