package com.renbera.modules.notifications.viewmodel

import androidx.lifecycle.ViewModel
import javax.inject.Inject

class NotificationsViewModel @Inject constructor() : ViewModel()
