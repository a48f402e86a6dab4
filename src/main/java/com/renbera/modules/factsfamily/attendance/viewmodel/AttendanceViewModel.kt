/*
 * An empty ViewModel, created by injection, with no state or methods.
 */
package com.renbera.modules.factsfamily.attendance.viewmodel

import androidx.lifecycle.ViewModel
import javax.inject.Inject

class AttendanceViewModel @Inject constructor() : ViewModel()
