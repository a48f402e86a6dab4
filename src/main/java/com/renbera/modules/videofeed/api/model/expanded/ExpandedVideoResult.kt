package com.renbera.modules.videofeed.api.model.expanded

import com.google.gson.annotations.SerializedName

/** A video with its description and length (seconds) as the expanded feed gives it. */
data class ExpandedVideoResult(
    val id: String? = null,
    val title: String? = null,
    val description: String? = null,
    val url: String? = null,
    @SerializedName("thumbnail_url") val thumbnailUrl: String? = null,
    val duration: Int? = null
)
