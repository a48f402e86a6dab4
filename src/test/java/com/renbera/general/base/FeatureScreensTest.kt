/*
 * Opens feature screens through TestServer as the drawer would and checks what each shows against
 * the stub's data: list rows and the intents a tap starts, the URL a WebView loads, a toast on a
 * failed fetch, and that a recreated screen keeps one fragment in its container. The helpers poll
 * the main looper until asynchronous loads land, and they force RecyclerView layout so the rows
 * exist.
 */
package com.renbera.general.base

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.renbera.TestServer
import com.renbera.general.AppSupport
import com.renbera.general.R
import com.renbera.general.appsetup.models.AppFeature
import com.renbera.modules.aboutus.AboutUsActivity
import com.renbera.modules.chat.view.ChatActivity
import com.renbera.modules.factsfamily.reportcards.ReportCardsActivity
import com.renbera.modules.factsfamily.responsiveweb.ResponsiveWebActivity
import com.renbera.modules.featurehub.GroupFeatureActivity
import com.renbera.modules.modulepage.ModulePageActivity
import com.renbera.modules.notifications.NotificationsActivity
import com.renbera.modules.report.ReportActivity
import com.renbera.modules.rss.RSSActivity
import com.renbera.modules.urllist.UrlListActivity
import com.renbera.modules.videofeed.VideoFeedActivity
import com.renbera.modules.webview.WebviewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The screens AppSupport hands a URL, a list or a feature: each shows what it is handed. */
@RunWith(RobolectricTestRunner::class)
class FeatureScreensTest {

    private val server = TestServer.get().baseUrl()

    /**
     * Fails the test if the condition is still false when TestServer's wait ends; each poll first
     * idles the main looper so posted results reach the views.
     */
    private fun until(condition: () -> Boolean) =
        assertTrue(TestServer.waitFor { shadowOf(Looper.getMainLooper()).idle(); condition() })

    /**
     * Measures and lays out the list at 480 by 1600 so RecyclerView binds its rows, and only rows
     * that fit are created. Every row view is cast to TextView, so any other row type throws.
     */
    private fun rows(screen: Activity): List<TextView> {
        val list = screen.requireViewById<RecyclerView>(R.id.feature_list)
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 1600)
        return (0 until list.childCount).map { list.getChildAt(it) as TextView }
    }

    private fun texts(screen: Activity) = rows(screen).map { it.text.toString() }

    /**
     * Takes the WebView as the last child of content_holder; lastLoadedUrl is Robolectric's record
     * of the URL last passed to loadUrl.
     */
    private fun loadedUrl(screen: Activity): String? {
        val content = screen.requireViewById<ViewGroup>(R.id.content_holder)
        return shadowOf(content.getChildAt(content.childCount - 1) as WebView).lastLoadedUrl
    }

    @Test
    fun modulePageListsItsPagesOpensOneAndToastsAnUnknownUrl() {
        // The two pages arrive asynchronously from the stub, so the test waits for both rows
        // before reading them.
        val pages = TestServer.openFeature("campaign-1", ModulePageActivity::class.java)
        until { rows(pages).size == 2 }
        assertEquals(listOf("Building Fund", "Mission Trip"), texts(pages))
        rows(pages)[1].performClick()
        val page = shadowOf(pages).nextStartedActivity
        assertEquals(WebviewActivity::class.java.name, page.component!!.className)
        // A tapped page opens in the web screen at the stub's page URL.
        assertEquals("$server/audio/pages/campaign/mission-trip", page.getStringExtra("com.renbera.webview.uri"))

        // Copies the same intent but points the config URL at a missing path; the screen must then
        // toast a message that contains 404.
        Robolectric.buildActivity(ModulePageActivity::class.java,
            Intent(pages.intent).putExtra("com.renbera.modules.modulepage.configurl", "$server/audio/pages/missing")).setup()
        until { ShadowToast.getTextOfLatestToast()?.contains("404") == true }
    }

    @Test
    fun videoFeedsListTheCurrentFeaturesStandardOrExpandedVideos() {
        val videos = TestServer.openFeature("video-1", VideoFeedActivity::class.java)
        until { rows(videos).size == 2 }
        assertEquals("Videos", videos.title)
        assertEquals(listOf("Easter Service", "Choir Rehearsal"), texts(videos))
        // Tapping a standard row starts a VIEW intent on that video's own URL.
        rows(videos)[0].performClick()
        val watch = shadowOf(videos).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, watch.action)
        assertEquals("$server/audio/files/easter.mp4", watch.dataString)

        // This expanded feed shows a single row whose text joins the title and the description
        // with a newline.
        val expanded = TestServer.openFeature("future-1", VideoFeedActivity::class.java)
        until { rows(expanded).size == 1 }
        assertEquals("Youth Camp Recap\nA week at the lake in five minutes.", texts(expanded)[0])
    }

    @Test
    fun webScreenLoadsItsUrl() {
        // The web screen takes its title from the feature and loads the feature's URL as given.
        val web = TestServer.openFeature("web-1", WebviewActivity::class.java)
        assertEquals("Website", web.title)
        assertEquals("$server/rss/news.xml", loadedUrl(web))
    }

    @Test
    fun responsiveWebLoadsTheSchoolsUrl() {
        val from = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        // The JSON sets only id, type and url. The route wraps the real screen's intent in
        // factsDestinationIntent, and that intent is launched directly, skipping the wrapping
        // screen.
        val feature = Gson().fromJson("""{"id":"rw","type":"sis-responsive-web","url":"$server/facts/portal"}""", AppFeature::class.java)
        val gate = AppSupport.pairAppFeatureToIntent(feature, from, from.appSetupManager)!!
        val web = Robolectric.buildActivity(ResponsiveWebActivity::class.java,
            gate.getParcelableExtra<Intent>("factsDestinationIntent")).setup().get()
        assertEquals("$server/facts/portal", loadedUrl(web))
    }

    @Test
    fun urlListListsItsUrlsAndOpensOneInTheWebScreen() {
        val links = TestServer.openFeature("links-1", UrlListActivity::class.java)
        // The rows show the URLs themselves, and tapping one hands that URL to the web screen.
        assertEquals(listOf("$server/audio/pages/campaign/mission-trip", "$server/rss/news.xml"), texts(links))
        rows(links)[1].performClick()
        assertEquals("$server/rss/news.xml", shadowOf(links).nextStartedActivity.getStringExtra("com.renbera.webview.uri"))
    }

    @Test
    fun recreatedScreensKeepTheOneFragmentTheyHost() {
        // Maps each screen to the container id its fragment occupies.
        mapOf(ReportActivity::class.java to R.id.content_holder, ChatActivity::class.java to R.id.content_container,
            RSSActivity::class.java to R.id.content_container, NotificationsActivity::class.java to R.id.content_container,
            ReportCardsActivity::class.java to R.id.container).forEach { (screen, container) ->
            val controller = Robolectric.buildActivity(screen).setup()
            // Recreating the activity restores its fragments from saved state, so a screen that
            // also adds its fragment again in onCreate would hold two, and the count must be
            // exactly one.
            controller.recreate()
            shadowOf(Looper.getMainLooper()).idle()
            // The simple name labels the assertion, so a failure names the screen.
            assertEquals(screen.simpleName, 1, controller.get().supportFragmentManager.fragments.count { it.id == container })
        }
    }

    @Test
    fun groupFeatureListsItsChildFeaturesAndOpensATappedOne() {
        // The group lists its child features by title; tapping the first opens its module page and
        // makes that child the current feature.
        val group = TestServer.openFeature("group-1", GroupFeatureActivity::class.java)
        assertEquals(listOf("Polls", "Our Story"), texts(group))
        rows(group)[0].performClick()
        val polls = shadowOf(group).nextStartedActivity
        assertEquals(ModulePageActivity::class.java.name, polls.component!!.className)
        assertEquals("$server/audio/pages/polls", polls.getStringExtra("com.renbera.modules.modulepage.configurl"))
        assertEquals("polls-1", group.appSetupManager.currentFeature.id)
    }
}
