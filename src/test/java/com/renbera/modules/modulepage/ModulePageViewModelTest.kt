package com.renbera.modules.modulepage

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import com.renbera.TestServer
import com.renbera.general.api.Resource.Status
import com.renbera.modules.audio.AudioDetailActivity
import com.renbera.modules.modulepage.viewmodel.ModulePageViewModel
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ModulePageViewModelTest {

    @Test
    fun pullsThePageUrlsOfAUrlAndFailsForAnUnknownOne() {
        val server = TestServer.get()
        val activity = Robolectric.buildActivity(AudioDetailActivity::class.java).setup().get()
        val model = ViewModelProvider(activity, activity.viewModelFactory)[ModulePageViewModel::class.java]
        val seen = mutableListOf<Status>()
        model.pageURLs.observeForever { seen.add(it.status) }

        model.pullPageURLs(server.baseUrl() + "/audio/pages/campaign")
        assertTrue(TestServer.waitFor { shadowOf(Looper.getMainLooper()).idle(); seen.size == 2 })
        assertEquals(listOf(Status.LOADING, Status.SUCCESS), seen)
        val first = model.pageURLs.value!!.data!!.results!![0]
        assertEquals("Building Fund", first.title)
        assertEquals(server.baseUrl() + "/audio/pages/campaign/building-fund", first.url)

        model.pullPageURLs(server.baseUrl() + "/audio/pages/missing")
        assertTrue(TestServer.waitFor { shadowOf(Looper.getMainLooper()).idle(); seen.size == 4 })
        assertEquals(listOf(Status.LOADING, Status.ERROR), seen.drop(2))
    }
}
