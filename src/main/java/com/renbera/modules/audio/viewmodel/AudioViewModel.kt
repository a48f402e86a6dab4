/*
 * Exposes an audio feed's date patterns and items as LiveData, filled by suspend Retrofit calls.
 * Both calls go through fetch, which stores the result on success and logs any other failure. On
 * failure the LiveData keeps its earlier value, or stays unset.
 */
package com.renbera.modules.audio.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renbera.general.LogUtils
import com.renbera.modules.audio.api.AudioApi
import com.renbera.modules.audio.api.model.AudioItem
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/** The date formats and the items of an audio feed; a failed call is logged and leaves its value unset. */
class AudioViewModel @Inject constructor(private val audioApi: AudioApi) : ViewModel() {

    val dateFormatsResult = MutableLiveData<List<String>?>()

    val audioItems = MutableLiveData<List<AudioItem>?>()

    fun getDateFormats() = fetch(dateFormatsResult) { audioApi.getDateFormats() }

    fun pullAudioFeed(url: String) = fetch(audioItems) { audioApi.pullAudioFeed(url) }

    /**
     * Runs on viewModelScope, which uses the main dispatcher, so value can be set directly. Any
     * call still running stops when the view model is cleared.
     */
    private fun <T> fetch(into: MutableLiveData<T?>, call: suspend () -> T) {
        viewModelScope.launch {
            try {
                into.value = call()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                LogUtils.logExceptionToLocalAndInsightOps(e, "com.renbera.modules.audio")
            }
        }
    }
}
