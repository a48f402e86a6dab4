package com.renbera.general.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.renbera.general.appsetup.AppSetupManager
import com.renbera.general.appsetup.models.AppFeature
import javax.inject.Inject

/** The view model of every feature screen: the app's setup as the screens read it. */
class FeatureViewModel @Inject constructor(val appSetupManager: AppSetupManager) : ViewModel() {

    val darkAccentColor = MutableLiveData(appSetupManager.darkAccentColor)

    fun getFeatureWithId(id: String?): AppFeature? = appSetupManager.getSingleFeature(id)
}
