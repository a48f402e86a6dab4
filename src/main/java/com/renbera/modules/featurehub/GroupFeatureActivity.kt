package com.renbera.modules.featurehub

import com.renbera.general.base.PlainFeatureActivity

class GroupFeatureActivity : PlainFeatureActivity()
