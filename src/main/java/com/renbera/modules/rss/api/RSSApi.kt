package com.renbera.modules.rss.api

import retrofit2.http.GET
import retrofit2.http.Url

/** The feed's raw XML text at its full URL (the feature's url). */
interface RSSApi {
    @GET
    suspend fun getRSSFeed(@Url feedUrl: String): String
}
