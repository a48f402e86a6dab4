package com.renbera.modules.tag.api

import com.renbera.modules.tag.api.model.Tag
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/** The app's tags with the user's interest levels. */
interface TagApi {
    @GET("tags/{appId}")
    suspend fun getTags(@Path("appId") appId: String?, @Query("end_user_id") userId: String?): List<Tag>

    /** Sets the user's level of the tag; answers the tag as saved. */
    @PUT("tags/{appId}/{id}")
    suspend fun updateTag(@Path("appId") appId: String?, @Path("id") id: Long, @Query("end_user_id") userId: String?, @Body tag: Tag): Tag
}
