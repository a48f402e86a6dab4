/*
 * Behaves as PlainFeatureActivity; the static getActivityIntent passes the context, this class and
 * the title to the inherited intent helper.
 */
package com.renbera.modules.factsfamily.announcements

import android.content.Context
import com.renbera.general.base.PlainFeatureActivity

class AnnouncementsActivity : PlainFeatureActivity() {
    companion object {
        @JvmStatic
        fun getActivityIntent(context: Context?, title: String?) = intent(context, AnnouncementsActivity::class.java, title)
    }
}
