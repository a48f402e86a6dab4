package com.renbera.modules.videofeed

import com.renbera.general.base.PlainFeatureActivity

class VideoFeedActivity : PlainFeatureActivity()
