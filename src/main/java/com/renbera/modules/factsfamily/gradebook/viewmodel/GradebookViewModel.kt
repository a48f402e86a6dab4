/*
 * An empty ViewModel, created by injection, with no state or methods.
 */
package com.renbera.modules.factsfamily.gradebook.viewmodel

import androidx.lifecycle.ViewModel
import javax.inject.Inject

class GradebookViewModel @Inject constructor() : ViewModel()
