/*
 * Turns push messaging on or off by registering or unregistering the context with
 * FirebaseMessageService. Any Throwable from either call is logged rather than rethrown, so
 * callers never see the failure.
 */
package com.renbera.modules.system

import android.content.Context

import com.renbera.general.LogUtils
import com.renbera.helpers.messaging.FirebaseMessageService

import javax.inject.Inject

class SystemSettingsService @Inject constructor(
    private val context: Context,
    private val messageService: FirebaseMessageService
) {
    fun updateMessageService(isPushed: Boolean) {
        try {
            if (isPushed) {
                messageService.register(context)
            } else {
                messageService.unRegister(context)
            }
        } catch (e: Throwable) {
            LogUtils.logExceptionToLocalAndInsightOps(e, this)
        }
    }
}
