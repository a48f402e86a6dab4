package com.renbera.modules.featurehub

import android.os.Bundle
import com.renbera.general.base.PlainFeatureActivity

/** The group feature's child features; a tap opens one as the drawer does. */
class GroupFeatureActivity : PlainFeatureActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val group = appSetupManager.getSingleFeature(intent.getStringExtra("com.renbera.modules.groupfeature.moduleid"))
        list(group?.childFeatures.orEmpty(), { it.title }, ::openFeature)
    }
}
