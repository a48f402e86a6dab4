/*
 * Behaves as PlainFeatureActivity; the static getActivityIntent passes the context, this class and
 * the title to the inherited intent helper.
 */
package com.renbera.modules.factsfamily.lessonplan

import android.content.Context
import com.renbera.general.base.PlainFeatureActivity

class LessonPlanActivity : PlainFeatureActivity() {
    companion object {
        @JvmStatic
        fun getActivityIntent(context: Context?, title: String?) = intent(context, LessonPlanActivity::class.java, title)
    }
}
