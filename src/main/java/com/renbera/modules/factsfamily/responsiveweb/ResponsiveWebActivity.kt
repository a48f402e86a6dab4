/*
 * Shows the address from the FACTSResponsiveWebURL extra through the inherited web helper;
 * getActivityIntent builds the launching intent with a title.
 */
package com.renbera.modules.factsfamily.responsiveweb

import android.content.Context
import android.os.Bundle
import com.renbera.general.base.PlainFeatureActivity

/** Loads the school's responsive web page (extra FACTSResponsiveWebURL). */
class ResponsiveWebActivity : PlainFeatureActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra passes null to web.
        web(intent.getStringExtra("FACTSResponsiveWebURL"))
    }

    companion object {
        @JvmStatic
        fun getActivityIntent(context: Context?, title: String?) = intent(context, ResponsiveWebActivity::class.java, title)
    }
}
