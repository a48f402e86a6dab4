/*
 * Behaves as PlainFeatureActivity and adds only the string constant CHECKIN_CONFIG_URI.
 */
package com.renbera.modules.checkin

import com.renbera.general.base.PlainFeatureActivity

class CheckinActivity : PlainFeatureActivity() {
    companion object {
        const val CHECKIN_CONFIG_URI = "com.renbera.modules.checkin.configuri"
    }
}
