package com.renbera.modules.audio

import android.os.Bundle
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.renbera.general.R
import com.renbera.general.base.FeatureActivity
import com.renbera.general.databinding.ActivityAudioDetailBinding

/** One audio item: its title and text from the extras AudioFragment sets. */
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
    }
}
