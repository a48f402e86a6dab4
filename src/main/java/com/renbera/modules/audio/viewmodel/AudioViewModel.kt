package com.renbera.modules.audio.viewmodel

import androidx.lifecycle.ViewModel
import javax.inject.Inject

class AudioViewModel @Inject constructor() : ViewModel()
