package com.renbera.modules.tag.viewmodel

import androidx.lifecycle.ViewModel
import javax.inject.Inject

class TagViewModel @Inject constructor() : ViewModel()
