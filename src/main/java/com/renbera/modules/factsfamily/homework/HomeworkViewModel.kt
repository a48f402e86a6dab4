/*
 * An empty ViewModel, created by injection, with no state or methods.
 */
package com.renbera.modules.factsfamily.homework

import androidx.lifecycle.ViewModel
import javax.inject.Inject

class HomeworkViewModel @Inject constructor() : ViewModel()
