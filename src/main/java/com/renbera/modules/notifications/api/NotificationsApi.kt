/*
 * Declares the Retrofit calls for one user's notifications in one app. The appId fills the path,
 * and the user id goes as the end_user_id query parameter on every call.
 */
package com.renbera.modules.notifications.api

import com.renbera.modules.notifications.api.model.Notification
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/** The user's notifications of an app: the unread ones, marking read and deleting. */
interface NotificationsApi {
    @GET("notifications/{appId}")
    suspend fun getNotifications(@Path("appId") appId: String?, @Query("end_user_id") userId: String?): List<Notification>

    /**
     * Marking one notification read needs both the app id and the notification id in the path. The
     * call returns no body.
     */
    @PUT("notifications/{appId}/{id}/read")
    suspend fun markAsRead(@Path("appId") appId: String?, @Path("id") id: Long, @Query("end_user_id") userId: String?)

    /**
     * Without an id, the same read action covers all of the user's notifications.
     */
    @PUT("notifications/{appId}/read")
    suspend fun markAllAsRead(@Path("appId") appId: String?, @Query("end_user_id") userId: String?)

    @DELETE("notifications/{appId}/{id}")
    suspend fun delete(@Path("appId") appId: String?, @Path("id") id: Long, @Query("end_user_id") userId: String?)

    /**
     * Uses the same path as the list request, but with DELETE, to remove all of them.
     */
    @DELETE("notifications/{appId}")
    suspend fun deleteAll(@Path("appId") appId: String?, @Query("end_user_id") userId: String?)
}
