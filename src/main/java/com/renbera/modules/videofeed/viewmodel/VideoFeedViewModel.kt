package com.renbera.modules.videofeed.viewmodel

import androidx.lifecycle.ViewModel
import javax.inject.Inject

class VideoFeedViewModel @Inject constructor() : ViewModel()
