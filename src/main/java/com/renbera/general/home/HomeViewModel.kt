/*
 * A view model with no state that injection builds through its empty @Inject constructor.
 */
package com.renbera.general.home

import androidx.lifecycle.ViewModel
import javax.inject.Inject

class HomeViewModel @Inject constructor() : ViewModel()
