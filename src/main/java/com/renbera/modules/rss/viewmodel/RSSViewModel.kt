package com.renbera.modules.rss.viewmodel

import androidx.lifecycle.ViewModel
import javax.inject.Inject

class RSSViewModel @Inject constructor() : ViewModel()
