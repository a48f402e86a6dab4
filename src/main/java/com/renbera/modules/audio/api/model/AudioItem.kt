package com.renbera.modules.audio.api.model

import com.google.gson.annotations.SerializedName

/** One item of an audio or podcast feed. */
data class AudioItem(
    val title: String? = null,
    @SerializedName("description") val audioDescription: String? = null,
    @SerializedName("file_url") val fileUrl: String? = null,
    @SerializedName("square_image_url") val squareImageUrl: String? = null,
    val date: String? = null
)
