package com.renbera.modules.locations.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renbera.general.api.Resource
import com.renbera.modules.locations.api.LocationApiServiceIntf
import com.renbera.modules.locations.api.model.LocationInfoItem
import java.net.URLEncoder
import javax.inject.Inject
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/** The current feature's locations, with their loading state and error message, and address formatting. */
class LocationViewModel @Inject constructor(private val locationApiService: LocationApiServiceIntf) : ViewModel() {
    val locationInfoList = MutableLiveData<List<LocationInfoItem>>()
    val loadingStatus = MutableLiveData<Boolean>()
    val errorMsg = MutableLiveData<String?>()

    /** Loads the feature's locations into locationInfoList; a missing feature or a failed load sets errorMsg. */
    fun getLocationInfo(featureId: String?) {
        if (featureId == null) {
            errorMsg.value = "Unable to get location info"
            return
        }
        viewModelScope.launch {
            locationApiService.getLocationInfo(featureId).collect {
                loadingStatus.value = it.status == Resource.Status.LOADING
                when (it.status) {
                    Resource.Status.SUCCESS -> locationInfoList.value = it.data?.locations ?: listOf()
                    Resource.Status.ERROR -> errorMsg.value = it.message
                    Resource.Status.LOADING -> {}
                }
            }
        }
    }

    /** "address", "address2" when given, then "city, state zip" ("city zip" without a state), one per line. */
    fun buildFormattedAddressForDisplay(address: String, address2: String?, city: String, state: String?, zip: String): String {
        val cityLine = city + (given(state)?.let { ", $it" } ?: "") + " " + zip
        return listOfNotNull(address, given(address2), cityLine).joinToString("\n")
    }

    /** The address on one line, comma separated, encoded for a maps query. */
    fun buildFormattedAddressForGoogleMaps(address: String, address2: String?, city: String, state: String?, zip: String): String =
        URLEncoder.encode(listOfNotNull(address, given(address2), city, given(state)).joinToString(", ") + " $zip", "UTF-8")

    private fun given(text: String?): String? = text?.takeUnless { it.isBlank() }
}
