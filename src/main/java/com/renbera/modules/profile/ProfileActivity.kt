package com.renbera.modules.profile

import android.os.Bundle
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.renbera.general.R
import com.renbera.general.base.FeatureActivity
import com.renbera.general.databinding.ContentOnlyActivityBinding
import com.renbera.modules.tag.fragment.TagsFragment

/** The profile feature: the user's interest in the app's tags (TagsFragment). */
class ProfileActivity : FeatureActivity<ContentOnlyActivityBinding>() {

    override fun getLayoutRes(): Int = R.layout.content_only_activity

    override fun inflateViewBinding() {
        binding = ContentOnlyActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.content_container, TagsFragment()).commit()
        }
    }

    override fun getNavigationList(): RecyclerView = binding.navigationContent.rightDrawer

    override fun getNavigationDrawer(): DrawerLayout = binding.navigationDrawer
}
