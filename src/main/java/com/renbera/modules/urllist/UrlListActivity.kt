package com.renbera.modules.urllist

import com.renbera.general.base.PlainFeatureActivity

class UrlListActivity : PlainFeatureActivity()
