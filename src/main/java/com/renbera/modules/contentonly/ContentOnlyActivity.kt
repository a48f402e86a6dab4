/*
 * Behaves as PlainFeatureActivity and adds only the string constant CONFIG_CONTENT_URL in its
 * companion.
 */
package com.renbera.modules.contentonly

import com.renbera.general.base.PlainFeatureActivity

class ContentOnlyActivity : PlainFeatureActivity() {
    companion object {
        const val CONFIG_CONTENT_URL = "com.renbera.modules.contentonly.contenturl"
    }
}
