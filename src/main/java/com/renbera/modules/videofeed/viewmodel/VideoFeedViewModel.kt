/*
 * Asks the service for a feed and republishes every Resource the returned flow emits into the
 * LiveData for that kind of feed, so observers see each state in the order the flow gives it.
 */
package com.renbera.modules.videofeed.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renbera.general.api.Resource
import com.renbera.modules.videofeed.api.VideoFeedApiServiceIntf
import com.renbera.modules.videofeed.api.model.VideoResponse
import com.renbera.modules.videofeed.api.model.expanded.ExpandedVideoResult
import com.renbera.modules.videofeed.api.model.standard.VideoResult
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/** Each state of a feature's standard or expanded video feed pull (loading, then success or error). */
class VideoFeedViewModel @Inject constructor(private val service: VideoFeedApiServiceIntf) : ViewModel() {

    /**
     * Holds the standard feed's states, filled by getVideoFeed.
     */
    val videoFeed = MutableLiveData<Resource<VideoResponse<VideoResult>>>()

    /**
     * Holds the expanded feed's states, filled by getExpandedVideoFeed.
     */
    val expandedVideoFeed = MutableLiveData<Resource<VideoResponse<ExpandedVideoResult>>>()

    fun getVideoFeed(featureId: String) = collect(service.getVideoFeed(featureId), videoFeed)

    fun getExpandedVideoFeed(featureId: String) = collect(service.getExpandedVideoFeed(featureId), expandedVideoFeed)

    private fun <T> collect(flow: Flow<T>, into: MutableLiveData<T>) {
        // Collection runs in viewModelScope, so it is cancelled when the view model is cleared,
        // and its main-thread dispatcher lets the collector assign value directly; each call
        // launches a separate collector.
        viewModelScope.launch { flow.collect { into.value = it } }
    }
}
