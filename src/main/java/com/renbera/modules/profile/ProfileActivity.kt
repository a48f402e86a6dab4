package com.renbera.modules.profile

import android.os.Bundle
import com.renbera.general.base.PlainFeatureActivity
import com.renbera.modules.tag.fragment.TagsFragment

/** The profile feature: the user's interest in the app's tags (TagsFragment). */
class ProfileActivity : PlainFeatureActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        host(savedInstanceState) { TagsFragment() }
    }
}
