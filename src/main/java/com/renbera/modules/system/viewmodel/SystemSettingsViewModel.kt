package com.renbera.modules.system.viewmodel

import androidx.lifecycle.ViewModel
import com.renbera.modules.system.SystemSettingsService
import javax.inject.Inject
import kotlin.concurrent.thread

class SystemSettingsViewModel @Inject constructor(
    private val systemSettingsService: SystemSettingsService
) : ViewModel() {

    /** Turns push messages on (register) or off (unregister), off the main thread. */
    fun updatePushMessages(enabled: Boolean) {
        thread { systemSettingsService.updateMessageService(enabled) }
    }
}
