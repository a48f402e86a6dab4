package com.renbera.modules.factsfamily.auth.viewmodel

import androidx.lifecycle.ViewModel
import javax.inject.Inject

class FactsAuthViewModel @Inject constructor() : ViewModel()
