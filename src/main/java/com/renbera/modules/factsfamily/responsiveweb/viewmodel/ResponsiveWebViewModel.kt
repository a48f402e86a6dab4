/*
 * An empty ViewModel, created by injection, with no state or methods.
 */
package com.renbera.modules.factsfamily.responsiveweb.viewmodel

import androidx.lifecycle.ViewModel
import javax.inject.Inject

class ResponsiveWebViewModel @Inject constructor() : ViewModel()
