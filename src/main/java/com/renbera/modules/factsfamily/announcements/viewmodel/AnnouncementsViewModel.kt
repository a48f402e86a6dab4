/*
 * An empty ViewModel, created by injection, with no state or methods.
 */
package com.renbera.modules.factsfamily.announcements.viewmodel

import androidx.lifecycle.ViewModel
import javax.inject.Inject

class AnnouncementsViewModel @Inject constructor() : ViewModel()
