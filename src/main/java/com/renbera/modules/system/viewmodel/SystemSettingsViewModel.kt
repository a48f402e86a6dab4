package com.renbera.modules.system.viewmodel

import androidx.lifecycle.ViewModel
import javax.inject.Inject

class SystemSettingsViewModel @Inject constructor() : ViewModel()
