package com.renbera.modules.audio.api

import com.renbera.modules.audio.api.model.AudioItem
import retrofit2.http.GET
import retrofit2.http.Url

interface AudioApi {

    /** The date patterns the feeds' dates are written in. */
    @GET("audio/date_formats")
    suspend fun getDateFormats(): List<String>

    /** The items of the feed at a feature's config URL. */
    @GET
    suspend fun pullAudioFeed(@Url url: String): List<AudioItem>
}
