/*
 * An empty ViewModel, created by injection, with no state or methods.
 */
package com.renbera.modules.factsfamily

import androidx.lifecycle.ViewModel
import javax.inject.Inject

class StudentViewModel @Inject constructor() : ViewModel()
