package com.renbera.modules.locations.viewmodel

import androidx.lifecycle.ViewModel
import javax.inject.Inject

class LocationViewModel @Inject constructor() : ViewModel()
