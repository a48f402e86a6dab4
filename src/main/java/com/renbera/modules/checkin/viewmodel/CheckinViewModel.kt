/*
 * An empty ViewModel, created by injection, with no state or methods.
 */
package com.renbera.modules.checkin.viewmodel

import androidx.lifecycle.ViewModel
import javax.inject.Inject

class CheckinViewModel @Inject constructor() : ViewModel()
