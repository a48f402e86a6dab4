package com.renbera.modules.audio

import android.os.Bundle
import com.renbera.general.base.PlainFeatureActivity
import com.renbera.modules.audio.view.fragment.AudioFragment

/** Hosts AudioFragment, which reads the feed extras from this activity's intent. */
class AudioActivity : PlainFeatureActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        host(savedInstanceState) { AudioFragment() }
    }
}
