/*
 * Wraps each notifications request as a cold Flow that reports loading and then the outcome, so
 * callers collect states instead of catching exceptions. The interface orders arguments as (appId,
 * userId, id), while NotificationsApi takes (appId, id, userId), so the service methods reorder
 * them when they delegate. Nothing is sent until a flow is collected, and each new collection
 * sends the request again.
 */
package com.renbera.modules.notifications.api

import com.renbera.general.LogUtils
import com.renbera.general.api.Resource
import com.renbera.modules.notifications.api.model.Notification
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

interface NotificationsApiServiceIntf {
    fun getNotifications(appId: String?, userId: String?): Flow<Resource<List<Notification>>>
    fun markAsRead(appId: String?, userId: String?, id: Long): Flow<Resource<Unit>>
    fun markAllAsRead(appId: String?, userId: String?): Flow<Resource<Unit>>
    fun delete(appId: String?, userId: String?, id: Long): Flow<Resource<Unit>>
    fun deleteAll(appId: String?, userId: String?): Flow<Resource<Unit>>
}

class NotificationsApiService @Inject constructor(private val notificationsApi: NotificationsApi) :
    NotificationsApiServiceIntf {

    override fun getNotifications(appId: String?, userId: String?) = call { notificationsApi.getNotifications(appId, userId) }

    override fun markAsRead(appId: String?, userId: String?, id: Long) = call { notificationsApi.markAsRead(appId, id, userId) }

    override fun markAllAsRead(appId: String?, userId: String?) = call { notificationsApi.markAllAsRead(appId, userId) }

    override fun delete(appId: String?, userId: String?, id: Long) = call { notificationsApi.delete(appId, id, userId) }

    override fun deleteAll(appId: String?, userId: String?) = call { notificationsApi.deleteAll(appId, userId) }

    /** Loading, then one success or one error; failures are logged and become the error's message. */
    private fun <T> call(request: suspend () -> T): Flow<Resource<T>> = flow {
        // The loading state carries no data.
        emit(Resource.loading(null))
        // Only Exception is caught; a thrown Error still escapes the flow.
        val result = try {
            Resource.success(request())
        } catch (exception: Exception) {
            LogUtils.logExceptionToLocalAndInsightOps(exception, this@NotificationsApiService)
            // A failure without a message falls back to a fixed text, so the error state always
            // carries a message.
            Resource.error(exception.message ?: "Unable to reach the notifications", null)
        }
        // Exactly two values are emitted per collection, the loading state first.
        emit(result)
    }
}
