package com.renbera.modules.notifications.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renbera.general.api.Resource
import com.renbera.general.appsetup.AppSetupManager
import com.renbera.modules.notifications.api.NotificationsApiService
import com.renbera.modules.notifications.api.model.Notification
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * The user's unread notifications, kept in appSetupManager.notifications (the list the screen's
 * adapter indexes): reading or deleting one takes it out of the list at once and then tells the
 * server; a failed change reloads the list from the server.
 */
class NotificationsViewModel @Inject constructor(
    private val appSetupManager: AppSetupManager,
    private val notificationsApiService: NotificationsApiService
) : ViewModel() {

    /** Emits appSetupManager.notifications each time it changes (and after a failed load). */
    val notifications = MutableLiveData<List<Notification>>()

    var imageFullyExpand = true
    var firstItemVisible = true

    private val appId get() = appSetupManager.currentApp?.appId
    private val userId get() = appSetupManager.currentUser?.endUserId

    fun fetchNotifications() {
        viewModelScope.launch {
            notificationsApiService.getNotifications(appId, userId).collect {
                when (it.status) {
                    Resource.Status.SUCCESS -> show(it.data ?: emptyList())
                    Resource.Status.ERROR -> show()
                    Resource.Status.LOADING -> {}
                }
            }
        }
    }

    /** Marks the notification read; true when its row is to go (it was in the list). */
    fun markMessageAsRead(notification: Notification): Boolean =
        remove(notification) { notificationsApiService.markAsRead(appId, userId, notification.id) }

    /** Deletes the notification; true when its row is to go (it was in the list). */
    fun deleteMessage(notification: Notification): Boolean =
        remove(notification) { notificationsApiService.delete(appId, userId, notification.id) }

    fun markAllAsRead() {
        show(emptyList())
        send(notificationsApiService.markAllAsRead(appId, userId))
    }

    fun markAllAsDeleted() {
        show(emptyList())
        send(notificationsApiService.deleteAll(appId, userId))
    }

    private fun remove(notification: Notification, request: () -> Flow<Resource<Unit>>): Boolean {
        if (!appSetupManager.notifications.remove(notification)) return false
        show()
        send(request())
        return true
    }

    private fun send(request: Flow<Resource<Unit>>) {
        viewModelScope.launch {
            request.collect { if (it.status == Resource.Status.ERROR) fetchNotifications() }
        }
    }

    private fun show(list: List<Notification> = appSetupManager.notifications.toList()) {
        with(appSetupManager.notifications) {
            clear()
            addAll(list)
        }
        appSetupManager.inboxCount.value = list.size
        notifications.value = appSetupManager.notifications
    }
}
