/*
 * An empty ViewModel, created by injection, with no state or methods.
 */
package com.renbera.modules.factsfamily.studentschedule

import androidx.lifecycle.ViewModel
import javax.inject.Inject

class StudentScheduleViewModel @Inject constructor() : ViewModel()
