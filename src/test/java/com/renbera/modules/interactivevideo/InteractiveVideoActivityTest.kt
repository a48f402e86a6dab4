/*
 * Tests the interactive video screen: video HTML from TestServer in a WebView, and one chip per
 * child feature that stays in step with a pager of web pages. It also covers a draggable divider
 * whose guideline position sets the video size and reacts to the keyboard and to fullscreen. open
 * builds the launch intent, injects the activity and gives its setup manager a feature with four
 * webview children before setup. It then waits until the view model has either HTML or an error.
 * view, chip, guideBegin, drag and keyboard are small helpers that the tests combine.
 */
package com.renbera.modules.interactivevideo

import android.content.Intent
import android.graphics.Color
import android.os.Looper.getMainLooper
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.renbera.TestServer
import com.renbera.general.R
import com.renbera.general.appsetup.models.AppFeature
import com.renbera.modules.interactivevideo.fragment.InteractiveContentFragment
import dagger.android.AndroidInjection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class InteractiveVideoActivityTest {

    private val server = TestServer.get()
    /**
     * The null title checks how a child feature without a title is shown.
     */
    private val titles = listOf("Schedule", "Frequently asked questions", "Map", null)

    /** Opens the feature as AppSupport does, with the setup the launch would have loaded. */
    private fun open(id: String): InteractiveVideoActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), InteractiveVideoActivity::class.java)
            .putExtra("com.aware3.module.title", "Tour").putExtra("com.aware3.module.module_id", id)
            .putExtra("com.renbera.modules.interactivevideo.moduleid", id)
        val controller = Robolectric.buildActivity(InteractiveVideoActivity::class.java, intent)
        // Injecting before setup makes appSetupManager available, so its feature list is in place
        // before setup runs the activity's creation.
        AndroidInjection.inject(controller.get())
        // Each child page's URL is the server base URL plus its title, so the null title gives a
        // path ending in "null".
        val pages = titles.map { AppFeature(id = it, title = it, featureType = "webview", url = "${server.baseUrl()}/$it") }
        controller.get().appSetupManager.features =
            listOf(AppFeature(id = id, title = "Tour", featureType = "interactive-video", childFeatures = pages))
        val activity = controller.setup().get()
        TestServer.waitFor {
            shadowOf(getMainLooper()).idle()
            activity.videoViewModel.run { videoHTML.value != null || errorMsg.value != null }
        }
        return activity
    }

    private fun <T : View> InteractiveVideoActivity.view(id: Int): T = findViewById<T>(id)!!
    private fun InteractiveVideoActivity.chip(i: Int) = view<ChipGroup>(R.id.chip_group).getChildAt(i) as Chip
    private fun InteractiveVideoActivity.guideBegin() =
        (view<View>(R.id.guideline).layoutParams as ConstraintLayout.LayoutParams).guideBegin

    /**
     * The first y is sent as ACTION_DOWN and each later one as ACTION_MOVE on the divider image.
     * For example, drag(300f, 400f) moves the divider down by 100.
     */
    private fun InteractiveVideoActivity.drag(vararg ys: Float) = ys.forEachIndexed { i, y ->
        val action = if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE
        view<View>(R.id.main_divider_img).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0f, y, 0))
    }

    private fun InteractiveVideoActivity.keyboard(showing: Boolean) {
        // Sends window insets with an IME bottom inset of 300 when showing and 0 otherwise, then
        // idles so posted layout work runs.
        ViewCompat.dispatchApplyWindowInsets(window.decorView, WindowInsetsCompat.Builder()
            .setInsets(WindowInsetsCompat.Type.ime(), Insets.of(0, 0, 0, if (showing) 300 else 0))
            .setVisible(WindowInsetsCompat.Type.ime(), showing).build())
        shadowOf(getMainLooper()).idle()
    }

    @Test
    fun showsServerVideoAndOneChipPerChildFeature() {
        val activity = open("ivideo-1")
        val html = shadowOf(activity.view<WebView>(R.id.video_web_view)).lastLoadDataWithBaseURL.data
        assertTrue(html.contains("Welcome to the campus tour"))
        activity.videoViewModel.darkAccentColor.value = Color.RED
        assertEquals(4, activity.view<ChipGroup>(R.id.chip_group).childCount)
        // Chip labels are cut to 20 characters plus "...". "Frequently asked questions" becomes
        // "Frequently asked que...", while the null title gives an empty label.
        assertEquals("Frequently asked que...", activity.chip(1).text.toString())
        assertEquals("Map", activity.chip(2).text.toString())
        assertEquals("", activity.chip(3).text.toString())
        assertTrue(activity.chip(0).isChecked)
        val content = activity.supportFragmentManager.fragments.filterIsInstance<InteractiveContentFragment>()[0]
        // "f0" is the tag ViewPager2's FragmentStateAdapter gives the page with item id 0. Its
        // view is the WebView loading the first child's URL.
        val page = content.childFragmentManager.findFragmentByTag("f0")!!.view as WebView
        assertEquals("${server.baseUrl()}/Schedule", shadowOf(page).lastLoadedUrl)
    }

    @Test
    fun opensWithoutExtrasAndKeepsItsTwoFragmentsWhenRecreated() {
        val controller = Robolectric.buildActivity(InteractiveVideoActivity::class.java).setup()
        controller.recreate()
        // After recreate, the fragment manager holds exactly two fragments: the one in
        // video_holder, then the one in pageview_holder.
        assertEquals(listOf(R.id.video_holder, R.id.pageview_holder), controller.get().supportFragmentManager.fragments.map { it.id })
    }

    @Test
    fun chipsAndPagerFollowEachOther() {
        val activity = open("ivideo-1")
        val pager = activity.view<ViewPager2>(R.id.interactive_content_pager)
        activity.chip(1).performClick()
        assertEquals(1, pager.currentItem)
        // Clicking the already checked chip again must not uncheck it, so one chip always stays
        // checked.
        activity.chip(1).performClick()
        assertTrue("one chip stays checked", activity.chip(1).isChecked)
        // Moving the pager directly moves the check to chip 2 and clears chip 1.
        pager.currentItem = 2
        assertTrue(activity.chip(2).isChecked && !activity.chip(1).isChecked)
    }

    @Test
    fun dividerDragStaysWithinRange() {
        val activity = open("ivideo-1")
        assertEquals(activity.defaultVideoSize, activity.guideBegin())
        // Dragging from y 300 to 400 moves the guideline 100 below the default.
        activity.drag(300f, 400f)
        assertEquals(activity.defaultVideoSize + 100, activity.guideBegin())
        // A further 1000 pixels downward must be refused, so the guideline keeps its last value of
        // default + 100.
        activity.drag(400f, 1400f)
        assertEquals(activity.defaultVideoSize + 100, activity.guideBegin())
    }

    @Test
    fun keyboardShrinksVideoAndHidesChips() {
        val activity = open("ivideo-1")
        // With the keyboard shown, the video shrinks to rangeMin and the chip row is gone. Hiding
        // the keyboard restores the default size and the chips.
        activity.keyboard(true)
        assertEquals(activity.rangeMin, activity.guideBegin())
        assertEquals(View.GONE, activity.view<View>(R.id.chip_scroll).visibility)
        activity.keyboard(false)
        assertEquals(activity.defaultVideoSize, activity.guideBegin())
        assertEquals(View.VISIBLE, activity.view<View>(R.id.chip_scroll).visibility)
    }

    @Test
    fun leavingFullscreenRestoresDefaultSize() {
        val activity = open("ivideo-1")
        activity.drag(300f, 400f)
        val chrome = shadowOf(activity.view<WebView>(R.id.video_web_view)).webChromeClient
        // Fullscreen is entered with a bare View and an empty callback, then left. The earlier
        // 100-pixel drag is undone once the size returns to default.
        chrome.onShowCustomView(View(activity)) {}
        chrome.onHideCustomView()
        assertTrue(TestServer.waitFor {
            shadowOf(getMainLooper()).idle()
            activity.guideBegin() == activity.defaultVideoSize
        })
    }

    @Test
    fun videoMissingOnServerShowsError() {
        // For an unknown module id, no HTML is loaded and the error toast is shown.
        val activity = open("ivideo-unknown")
        assertNull(shadowOf(activity.view<WebView>(R.id.video_web_view)).lastLoadDataWithBaseURL)
        assertEquals(activity.getString(R.string.interactive_video_error), ShadowToast.getTextOfLatestToast())
    }
}
