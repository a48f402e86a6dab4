package com.renbera.modules.videofeed

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import com.renbera.TestServer
import com.renbera.general.api.Resource.Status
import com.renbera.modules.audio.AudioDetailActivity
import com.renbera.modules.videofeed.viewmodel.VideoFeedViewModel
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VideoFeedViewModelTest {

    @Test
    fun pullsTheStandardAndExpandedFeedsAndFailsForAnUnknownFeature() {
        TestServer.get()
        val activity = Robolectric.buildActivity(AudioDetailActivity::class.java).setup().get()
        val model = ViewModelProvider(activity, activity.viewModelFactory)[VideoFeedViewModel::class.java]
        val seen = mutableListOf<Status>()
        model.videoFeed.observeForever { seen.add(it.status) }
        model.expandedVideoFeed.observeForever {}
        model.getVideoFeed("video-1")
        model.getExpandedVideoFeed("video-1")
        assertTrue(TestServer.waitFor {
            shadowOf(Looper.getMainLooper()).idle()
            seen.size == 2 && model.expandedVideoFeed.value?.status == Status.SUCCESS
        })
        assertEquals(listOf(Status.LOADING, Status.SUCCESS), seen)
        assertEquals("Easter Service", model.videoFeed.value!!.data!!.results!![0].title)
        assertEquals("Highlights from Thursday night.", model.expandedVideoFeed.value!!.data!!.results!![1].description)

        model.getVideoFeed("no-such-feature")
        assertTrue(TestServer.waitFor { shadowOf(Looper.getMainLooper()).idle(); seen.size == 4 })
        assertEquals(Status.ERROR, seen[3])
    }
}
