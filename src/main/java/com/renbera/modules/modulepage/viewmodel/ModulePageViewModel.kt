package com.renbera.modules.modulepage.viewmodel

import androidx.lifecycle.ViewModel
import javax.inject.Inject

class ModulePageViewModel @Inject constructor() : ViewModel()
