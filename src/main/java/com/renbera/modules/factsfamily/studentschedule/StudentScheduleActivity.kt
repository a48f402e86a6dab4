/*
 * Behaves as PlainFeatureActivity; the static getActivityIntent passes the context, this class and
 * the title to the inherited intent helper.
 */
package com.renbera.modules.factsfamily.studentschedule

import android.content.Context
import com.renbera.general.base.PlainFeatureActivity

class StudentScheduleActivity : PlainFeatureActivity() {
    companion object {
        @JvmStatic
        fun getActivityIntent(context: Context?, title: String?) = intent(context, StudentScheduleActivity::class.java, title)
    }
}
