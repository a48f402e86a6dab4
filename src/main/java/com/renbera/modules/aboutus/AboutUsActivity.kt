/*
 * A feature screen that keeps PlainFeatureActivity's layout, drawer and title unchanged.
 */
package com.renbera.modules.aboutus

import com.renbera.general.base.PlainFeatureActivity

class AboutUsActivity : PlainFeatureActivity()
