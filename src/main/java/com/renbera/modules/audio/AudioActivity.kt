package com.renbera.modules.audio

import android.os.Bundle
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.renbera.general.R
import com.renbera.general.base.FeatureActivity
import com.renbera.general.databinding.ActivityAudioBinding
import com.renbera.modules.audio.view.fragment.AudioFragment

/** Hosts AudioFragment, which reads the feed extras from this activity's intent. */
class AudioActivity : FeatureActivity<ActivityAudioBinding>() {

    override fun inflateViewBinding() {
        binding = ActivityAudioBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun getNavigationList(): RecyclerView = binding.navigationContent.rightDrawer

    override fun getNavigationDrawer(): DrawerLayout = binding.navigationDrawer

    override fun getLayoutRes(): Int = R.layout.activity_audio

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.content_holder, AudioFragment()).commit()
        }
    }
}
