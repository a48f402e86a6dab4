package com.renbera.modules.rss

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.renbera.general.R
import com.renbera.general.base.FeatureActivity
import com.renbera.general.databinding.RssActivityBinding
import com.renbera.modules.rss.fragment.RSSFragment

/**
 * Activity to hold the rss fragment
 *
 * **inflateViewBinding** inflate the view binding and setup the rootView
 *
 * **getNavigationList** -> Returns the NavigationBar RecyclerView
 *
 * **getNavigationDrawer** -> Returns the NavigationBar DrawerLayout
 *
 * **onCreate** -> passes the feed url and visual feed flag to a new RSSFragment and adds it
 */
class RSSActivity : FeatureActivity<RssActivityBinding>() {
    override fun inflateViewBinding() {
        val binding = RssActivityBinding.inflate(layoutInflater)
        setBinding(binding)
        setContentView(binding.root)
    }

    override fun getNavigationList(): RecyclerView {
        return binding.navigationContent.rightDrawer
    }

    override fun getNavigationDrawer(): DrawerLayout {
        return binding.navigationDrawer
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are set before the fragment is added, so they are available from its first
        // lifecycle callback.
        val fragment = RSSFragment()
        // Extras are forwarded under the same key names they arrive with. A missing url is passed
        // on as null, and a missing visual-feed flag becomes false.
        fragment.arguments = bundleOf(
            "com.renbera.modules.rss.url" to intent.getStringExtra("com.renbera.modules.rss.url"),
            "com.renbera.modules.rss.isVisualFeed" to intent.getBooleanExtra("com.renbera.modules.rss.isVisualFeed", false)
        )
        // The fragment goes into content_container in rss_activity. commit() runs the transaction
        // asynchronously. A recreated screen keeps the fragment it restores.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .add(R.id.content_container, fragment)
                .commit()
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.rss_activity
    }
}
