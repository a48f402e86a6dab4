/*
 * An empty ViewModel, created by injection, with no state or methods.
 */
package com.renbera.modules.contentonly.viewmodel

import androidx.lifecycle.ViewModel
import javax.inject.Inject

class ContentOnlyViewModel @Inject constructor() : ViewModel()
