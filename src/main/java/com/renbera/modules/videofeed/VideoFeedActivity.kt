/*
 * Picks one of two video feeds by an intent extra, observes the matching LiveData before
 * requesting that feed, and lists the results. The expanded feed labels each row with its title
 * and description on two lines; the standard feed uses the title alone.
 */
package com.renbera.modules.videofeed

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.renbera.general.base.PlainFeatureActivity
import com.renbera.modules.videofeed.viewmodel.VideoFeedViewModel

/**
 * The current feature's videos (standard, or expanded with their descriptions by video_types); a
 * tap opens the video's URL.
 */
class VideoFeedActivity : PlainFeatureActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no current feature the screen stops after the base setup, with no title and no
        // feed.
        val feature = appSetupManager.currentFeature ?: return
        setUpFeatureTitle(feature.title)
        val videos = ViewModelProvider(this, viewModelFactory)[VideoFeedViewModel::class.java]
        // Any other value, a missing extra included, selects the standard feed.
        if (intent.getStringExtra("video_types") == "expanded_video_feed") {
            videos.expandedVideoFeed.observe(this) { pulled ->
                show(pulled) { feed -> list(feed.results.orEmpty(), { "${it.title}\n${it.description}" }) { watch(it.url) } }
            }
            // The feature id must be set here; a null id throws NullPointerException.
            videos.getExpandedVideoFeed(feature.id!!)
        } else {
            videos.videoFeed.observe(this) { pulled ->
                show(pulled) { feed -> list(feed.results.orEmpty(), { it.title }) { watch(it.url) } }
            }
            videos.getVideoFeed(feature.id!!)
        }
    }

    /**
     * Hands the URL to whatever app handles ACTION_VIEW for it; if none does, startActivity throws
     * ActivityNotFoundException.
     */
    private fun watch(url: String?) = startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}
