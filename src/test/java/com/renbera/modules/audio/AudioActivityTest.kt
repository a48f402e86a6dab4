/*
 * Drives the audio list and detail screens under Robolectric against feed URLs served by the
 * shared stub server. open() sets the intent extras the list screen reads (config URL, title,
 * podcast flag and module id) and returns its RecyclerView. loaded() polls with the main looper
 * idled until the adapter holds an exact item count, then measures and lays out the list so row()
 * can find view holders. One test follows a tapped item into the detail screen and drives playback
 * through ShadowMediaPlayer, whose create listener hands back the shadow of the player the screen
 * makes.
 */
package com.renbera.modules.audio

import android.app.ProgressDialog
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renbera.TestServer
import com.renbera.general.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class AudioActivityTest {

    private val server = TestServer.get()

    /** The audio screen as AppSupport opens it. */
    private fun open(url: String, podcast: Boolean = false): RecyclerView {
        val intent = Intent(RuntimeEnvironment.getApplication(), AudioActivity::class.java)
            .putExtra("com.renbera.modules.audio.config", url)
            .putExtra("com.aware3.module.title", "Sermons")
            .putExtra("com.renbera.modules.audio.isPodcastFlag", podcast)
            .putExtra("com.renbera.modules.audio.audioModuleId", "audio-1")
        return Robolectric.buildActivity(AudioActivity::class.java, intent).setup().get().requireViewById<RecyclerView>(R.id.audio_recycler)
    }

    /**
     * The exact count is awaited first; measure(0, 0) passes unspecified specs, and the layout
     * then gives view holders for the visible rows.
     */
    private fun loaded(list: RecyclerView, count: Int): RecyclerView {
        assertTrue(TestServer.waitFor { shadowOf(Looper.getMainLooper()).idle(); list.adapter!!.itemCount == count })
        list.measure(0, 0)
        list.layout(0, 0, 480, 800)
        return list
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so the !!
     * fails the test there instead of reading a missing view.
     */
    private fun row(list: RecyclerView, view: Int, position: Int = 0): String =
        list.findViewHolderForAdapterPosition(position)!!.itemView.requireViewById<TextView>(view).text.toString()

    @Test
    fun listsTheFeedAndOpensATappedItem() {
        val list = loaded(open(server.baseUrl() + "/audio/feeds/sermons"), 2)
        // Once the feed has loaded, the latest dialog, a progress dialog, must no longer be
        // showing.
        assertFalse((ShadowDialog.getLatestDialog() as ProgressDialog).isShowing)
        assertEquals("Walking in Faith", row(list, R.id.row_title))

        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The start is read from the application shadow, which records activities started from the
        // row's click.
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(AudioDetailActivity::class.java.name, next.component!!.className)
        assertEquals("Sermons", next.getStringExtra("com.aware3.module.title"))
        assertEquals("audio-1", next.getStringExtra("com.renbera.modules.audio.item.parentModuleId"))
        assertTrue(next.getStringExtra("com.renbera.modules.audio.item.playlist")!!.endsWith("walking-in-faith.mp3"))
        val detail = Robolectric.buildActivity(AudioDetailActivity::class.java, next).setup().get()
        assertEquals("Walking in Faith", detail.requireViewById<TextView>(R.id.audio_item_title).text.toString())
        assertEquals("Sunday's message on trust in hard seasons.",
            detail.requireViewById<TextView>(R.id.audio_item_content).text.toString())

        val url = next.getStringExtra("com.renbera.modules.audio.item.playlist")!!
        // Registers a 60000 ms duration and no preparation delay for this URL so the shadow player
        // has media info for the source the detail screen sets.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(60000, 0))
        var player: ShadowMediaPlayer? = null
        // The listener keeps the shadow of the most recently created MediaPlayer, which is the one
        // the play button makes.
        ShadowMediaPlayer.setCreateListener { _, shadow -> player = shadow }
        val play = detail.requireViewById<Button>(R.id.audio_play_button)
        play.performClick()
        // Idling lets preparation complete so the player reaches STARTED before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(DataSource.toDataSource(url), player!!.dataSource)
        assertEquals(ShadowMediaPlayer.State.STARTED, player!!.state)
        assertEquals("Pause", play.text.toString())
        // A second tap pauses the same player, and the button label switches back to Play.
        play.performClick()
        assertEquals(ShadowMediaPlayer.State.PAUSED, player!!.state)
        assertEquals("Play", play.text.toString())
    }

    @Test
    fun podcastRowsShowTheDateInTheDevicesFormWhereAServerFormatReadsIt() {
        // The podcast feed has three rows. Row 0 expects a date in the device's medium form, while
        // row 2 expects a detail text that is not a date.
        val list = loaded(open(server.baseUrl() + "/audio/feeds/podcast", podcast = true), 3)
        assertEquals("Mar 8, 2024", row(list, R.id.row_detail))
        assertEquals("Easter week 2024", row(list, R.id.row_detail, 2))
    }

    @Test
    fun malformedConfigUrlPullsNothing() {
        // A config string that is not a URL must leave the list empty, with a
        // MalformedURLException recorded in the server logs.
        val list = open("not a url")
        assertTrue(TestServer.waitFor {
            shadowOf(Looper.getMainLooper()).idle()
            server.logs.entries().any { it.toString().contains("MalformedURLException") }
        })
        assertEquals(0, list.adapter!!.itemCount)
    }
}
