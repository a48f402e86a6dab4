package com.renbera.modules.idcard.viewmodel

import androidx.lifecycle.ViewModel
import javax.inject.Inject

class IdCardViewModel @Inject constructor() : ViewModel()
