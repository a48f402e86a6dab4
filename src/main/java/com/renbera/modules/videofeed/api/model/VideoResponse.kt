package com.renbera.modules.videofeed.api.model

/** The videos of a video feed feature. */
data class VideoResponse<T>(val results: List<T>? = null)
