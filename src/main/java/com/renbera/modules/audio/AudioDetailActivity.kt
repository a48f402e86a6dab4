/*
 * Shows one audio item from intent extras. It fills the title and content, loads the square image
 * with Glide, and adds a button that plays or pauses the item's playlist URL on the shared
 * injected media player. The button's label is read from the player each time rather than stored
 * here.
 */
package com.renbera.modules.audio

import android.os.Bundle
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.renbera.general.R
import com.renbera.general.base.FeatureActivity
import com.renbera.general.databinding.ActivityAudioDetailBinding

/** One audio item from the extras AudioFragment sets: its image, title and text, and a play/pause button for its playlist URL. */
class AudioDetailActivity : FeatureActivity<ActivityAudioDetailBinding>() {

    override fun inflateViewBinding() {
        binding = ActivityAudioDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun getNavigationList(): RecyclerView = binding.navigationContent.rightDrawer

    override fun getNavigationDrawer(): DrawerLayout = binding.navigationDrawer

    override fun getLayoutRes(): Int = R.layout.activity_audio_detail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.audioItemTitle.text = intent.getStringExtra("com.renbera.modules.audio.item.title")
        binding.audioItemContent.text = intent.getStringExtra("com.renbera.modules.audio.item.content")
        Glide.with(this).load(intent.getStringExtra("com.renbera.modules.audio.item.image_square")).into(binding.audioItemImage)
        val playlist = intent.getStringExtra("com.renbera.modules.audio.item.playlist")
        val button = binding.audioPlayButton
        // Because the label comes from the player, it also shows pause for a URL that is already
        // playing when the screen opens.
        val showState = { button.setText(if (mediaPlayer.isPlaying(playlist)) R.string.audio_pause else R.string.audio_play) }
        showState()
        // With no playlist extra the button is disabled, so the playlist!! in the tap handler is
        // never reached with null.
        button.isEnabled = playlist != null
        button.setOnClickListener {
            // Play on the loaded URL resumes it, and play on another URL starts loading that one.
            // The player counts a loading URL as playing, so the label switches to pause at once.
            if (mediaPlayer.isPlaying(playlist)) mediaPlayer.pause() else mediaPlayer.play(playlist!!)
            showState()
        }
    }
}
