/*
 * Robolectric tests for RSSActivity against feeds served by TestServer. open starts the activity
 * with the feed's URL and the visual-feed flag as extras. tapRow waits for the feed's three items,
 * gives the list a fixed size and layout so that rows get view holders, then taps one. detail
 * reads the binding of the RSSDetailFragment that the tap places in content_container. The tests
 * check a visual feed's row image and detail fields, a plain row with no link, and the error toast
 * for a missing feed.
 */
package com.renbera.modules.rss

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renbera.TestServer
import com.renbera.general.R
import com.renbera.modules.rss.fragment.RSSDetailFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
class RSSTest {

    private fun open(feed: String, visual: Boolean): RSSActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), RSSActivity::class.java)
            .putExtra("com.renbera.modules.rss.url", TestServer.get().baseUrl() + feed)
            .putExtra("com.renbera.modules.rss.isVisualFeed", visual)
        // setup() takes the activity through create, start, resume and visible, which starts the
        // feed load.
        return Robolectric.buildActivity(RSSActivity::class.java, intent).setup().get()
    }

    /**
     * Each poll idles the main looper so that results posted from the load run; the test fails if
     * the condition never holds.
     */
    private fun idleUntil(condition: () -> Boolean) =
        assertTrue(TestServer.waitFor { shadowOf(Looper.getMainLooper()).idle(); condition() })

    /** Waits for the feed's rows, lays the list out and taps the row at position. */
    private fun tapRow(activity: RSSActivity, position: Int): View {
        val list = activity.findViewById<RecyclerView>(R.id.rss_recyclerview)!!
        // The wait counts adapter items, not child views, because the list has not been laid out
        // yet.
        idleUntil { list.adapter?.itemCount == 3 }
        // An exact 1080 by 5000 measure and a matching layout make the RecyclerView create
        // holders; without them findViewHolderForAdapterPosition gives null and the !! throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 5000)
        val row = list.findViewHolderForAdapterPosition(position)!!.itemView
        row.performClick()
        // Idling runs the click's work, including the fragment change, before detail() looks up
        // the fragment.
        shadowOf(Looper.getMainLooper()).idle()
        return row
    }

    /**
     * The cast throws if content_container holds no RSSDetailFragment, for example when the tap
     * did not open a detail.
     */
    private fun detail(activity: RSSActivity) =
        (activity.supportFragmentManager.findFragmentById(R.id.content_container) as RSSDetailFragment).binding

    @Test
    fun feedListsItemsAndTapShowsDetail() {
        val activity = open("/rss/news.xml", true)
        val row = tapRow(activity, 0)
        assertEquals("Spring fair on Saturday", row.findViewById<TextView>(R.id.rss_item_title)!!.text.toString())
        // A visual row shows the article's image, loaded from the feed's enclosure URL.
        val image = row.findViewById<ImageView>(R.id.rss_item_image)!!
        // The image loads after the row is bound, so the test waits until a drawable is set.
        idleUntil { image.drawable != null }

        val detail = detail(activity)
        assertEquals("Spring fair on Saturday", detail.rssTitleText.text.toString())
        // The date is shown in the form "Mon, 03 Apr 2023".
        assertEquals("Mon, 03 Apr 2023", detail.rssDateText.text.toString())
        // The article body goes to a WebView through loadDataWithBaseURL; the shadow records the
        // data of the last such call.
        val html = shadowOf(detail.rssContentText).lastLoadDataWithBaseURL.data
        // The HTML is the assert's message, so a failure prints the page; the bold markup must
        // reach the WebView unchanged.
        assertTrue(html, html.contains("<b>food</b>"))
        // The first item has a link, so the article button is enabled.
        assertTrue(detail.goToArticleButton.isEnabled)
    }

    @Test
    fun plainRowWithoutLinkDisablesArticleButton() {
        val activity = open("/rss/news.xml", false)
        val row = tapRow(activity, 2)
        // In a non-visual feed the row has no image view at all, not merely a hidden one.
        assertNull(row.findViewById(R.id.rss_item_image))
        assertEquals("Prayer list", detail(activity).rssTitleText.text.toString())
        // Row 2, "Prayer list", has no link, so its article button is disabled.
        assertFalse(detail(activity).goToArticleButton.isEnabled)
    }

    @Test
    fun badFeedUrlShowsError() {
        open("/rss/missing.xml", false)
        // Any toast ends the wait; its text must then name the 404 status.
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertTrue(ShadowToast.getTextOfLatestToast().contains("404"))
    }
}
