/*
 * An empty ViewModel whose constructor an injector can call to create it.
 */
package com.renbera.modules.calendarfeed.viewmodel

import androidx.lifecycle.ViewModel
import javax.inject.Inject

class CalendarEventViewModel @Inject constructor() : ViewModel()
