/*
 * An empty ViewModel, created by injection, with no state or methods.
 */
package com.renbera.modules.factsfamily.lessonplan

import androidx.lifecycle.ViewModel
import javax.inject.Inject

class LessonPlanViewModel @Inject constructor() : ViewModel()
