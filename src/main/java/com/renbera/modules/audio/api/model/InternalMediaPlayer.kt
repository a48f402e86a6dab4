package com.renbera.modules.audio.api.model

import android.media.MediaPlayer
import javax.inject.Inject
import javax.inject.Singleton

/** The app's one media player, shared by every screen through injection: it plays one URL at a time. */
@Singleton
class InternalMediaPlayer @Inject constructor() {

    private var player: MediaPlayer? = null
    private var url: String? = null
    private var prepared = false
    private var playing = false

    /** Whether it plays the URL, or starts it as soon as it is loaded. */
    fun isPlaying(url: String?) = playing && url == this.url

    /** Plays the URL: resumes it when it is the one loaded, else loads it in place of that one. */
    fun play(url: String) {
        playing = true
        if (url == this.url) {
            if (prepared) player?.start()
            return
        }
        player?.release()
        this.url = url
        prepared = false
        player = MediaPlayer().apply {
            setDataSource(url)
            setOnPreparedListener { prepared = true; if (playing) it.start() }
            setOnCompletionListener { playing = false }
            // A URL that fails to load is loaded again on the next play.
            setOnErrorListener { _, _, _ -> this@InternalMediaPlayer.url = null; false }
            prepareAsync()
        }
    }

    fun pause() {
        playing = false
        if (prepared) player?.pause()
    }
}
