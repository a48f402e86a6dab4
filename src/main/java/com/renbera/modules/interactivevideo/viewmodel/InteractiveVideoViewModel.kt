package com.renbera.modules.interactivevideo.viewmodel

import androidx.lifecycle.ViewModel
import javax.inject.Inject

class InteractiveVideoViewModel @Inject constructor() : ViewModel()
