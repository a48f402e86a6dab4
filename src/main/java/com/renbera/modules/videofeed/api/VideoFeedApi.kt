/*
 * Declares the Retrofit GET calls for a feature's video feed: featureId fills the path segment,
 * and each suspend call decodes the body into a VideoResponse of its result type.
 */
package com.renbera.modules.videofeed.api

import com.renbera.modules.videofeed.api.model.VideoResponse
import com.renbera.modules.videofeed.api.model.expanded.ExpandedVideoResult
import com.renbera.modules.videofeed.api.model.standard.VideoResult
import retrofit2.http.GET
import retrofit2.http.Path

interface VideoFeedApi {

    @GET("audio/videos/{featureId}")
    suspend fun getVideoFeed(@Path("featureId") featureId: String): VideoResponse<VideoResult>

    /**
     * Uses the same feature path with an expanded suffix; its results also carry a description and
     * a duration.
     */
    @GET("audio/videos/{featureId}/expanded")
    suspend fun getExpandedVideoFeed(@Path("featureId") featureId: String): VideoResponse<ExpandedVideoResult>
}
