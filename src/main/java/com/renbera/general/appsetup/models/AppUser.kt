package com.renbera.general.appsetup.models

import com.google.gson.annotations.SerializedName

/** The signed-in end user of the current app. */
data class AppUser(
    @SerializedName("end_user_id") val endUserId: String? = null,
    val name: String? = null,
    val email: String? = null
)
