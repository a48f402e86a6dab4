package com.renbera.modules.factsfamily.reportcards.viewmodel

import androidx.lifecycle.ViewModel
import javax.inject.Inject

class ReportCardsViewModel @Inject constructor() : ViewModel()
