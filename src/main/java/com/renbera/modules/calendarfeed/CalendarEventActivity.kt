/*
 * A screen that adds nothing to PlainFeatureActivity and inherits all its behaviour.
 */
package com.renbera.modules.calendarfeed

import com.renbera.general.base.PlainFeatureActivity

class CalendarEventActivity : PlainFeatureActivity()
