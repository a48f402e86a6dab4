/*
 * A view model with no state that injection builds through its empty constructor.
 */
package com.renbera.modules.aboutus.viewmodel

import androidx.lifecycle.ViewModel
import javax.inject.Inject

class AboutUsViewModel @Inject constructor() : ViewModel()
