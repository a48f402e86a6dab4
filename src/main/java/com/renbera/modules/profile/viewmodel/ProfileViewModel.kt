/*
 * A view model with no state or behaviour, built by injection with no dependencies.
 */
package com.renbera.modules.profile.viewmodel

import androidx.lifecycle.ViewModel
import javax.inject.Inject

class ProfileViewModel @Inject constructor() : ViewModel()
