package com.renbera.modules.interactivevideo.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renbera.general.api.Resource
import com.renbera.general.appsetup.models.AppFeature
import com.renbera.modules.interactivevideo.api.InteractiveVideoApiService
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * Shared by InteractiveVideoActivity and its two fragments: the video's HTML, the child features
 * shown as pages, the accent colour of the chips, and whether the keyboard or fullscreen is showing.
 */
class InteractiveVideoViewModel @Inject constructor(
    private val interactiveVideoApiService: InteractiveVideoApiService
) : ViewModel() {

    val videoHTML = MutableLiveData<String>()
    val errorMsg = MutableLiveData<String>()
    val darkAccentColor = MutableLiveData<Int>()
    val submodules = MutableLiveData<List<AppFeature>?>()
    val keyboardShowing = MutableLiveData<Boolean>()
    val isFullscreen = MutableLiveData<Boolean?>()

    /** Loads the feature's video HTML from the server into [target]'s videoHTML, or its errorMsg. */
    fun getVideoHTML(featureId: String, target: InteractiveVideoViewModel) {
        viewModelScope.launch {
            interactiveVideoApiService.getVideoHTML(featureId).collect {
                when (it.status) {
                    Resource.Status.SUCCESS -> target.videoHTML.value = it.data
                    Resource.Status.ERROR -> target.errorMsg.value = it.message
                    Resource.Status.LOADING -> Unit
                }
            }
        }
    }
}
