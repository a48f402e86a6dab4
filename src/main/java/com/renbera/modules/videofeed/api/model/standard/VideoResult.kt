/*
 * Holds one video of the standard feed; Gson maps the thumbnail_url key onto thumbnailUrl and
 * leaves absent fields null.
 */
package com.renbera.modules.videofeed.api.model.standard

import com.google.gson.annotations.SerializedName

data class VideoResult(
    val id: String? = null,
    val title: String? = null,
    val url: String? = null,
    @SerializedName("thumbnail_url") val thumbnailUrl: String? = null
)
