package com.renbera.modules.interactivevideo.api

import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Path

interface InteractiveVideoApi {

    /** The HTML page that plays the feature's interactive video. */
    @GET("interactive-video/{featureId}")
    suspend fun getVideoHTML(@Path("featureId") featureId: String): ResponseBody
}
