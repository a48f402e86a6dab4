package com.renbera.modules.factsfamily.responsiveweb

import android.content.Context
import com.renbera.general.base.PlainFeatureActivity

class ResponsiveWebActivity : PlainFeatureActivity() {
    companion object {
        @JvmStatic
        fun getActivityIntent(context: Context?, title: String?) = intent(context, ResponsiveWebActivity::class.java, title)
    }
}
