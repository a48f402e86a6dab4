/*
 * Gives FeatureActivity the content-only layout, its right-drawer list and its drawer layout, then
 * places LocationListFragment into content_container on first creation. Replacing the fragment
 * with a detail view happens outside this class, in the same container.
 */
package com.renbera.modules.locations

import android.os.Bundle
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.renbera.general.R
import com.renbera.general.base.FeatureActivity
import com.renbera.general.databinding.ContentOnlyActivityBinding
import com.renbera.modules.locations.fragment.LocationListFragment

/** Holds the current feature's locations: LocationListFragment, then a detail, in content_container. */
class LocationListActivity : FeatureActivity<ContentOnlyActivityBinding>() {
    override fun inflateViewBinding() {
        val binding = ContentOnlyActivityBinding.inflate(layoutInflater)
        // Hands the binding to FeatureActivity; getNavigationList and getNavigationDrawer read
        // their views through binding afterwards.
        setBinding(binding)
        setContentView(binding.root)
    }

    override fun getNavigationList(): RecyclerView = binding.navigationContent.rightDrawer

    override fun getNavigationDrawer(): DrawerLayout = binding.navigationDrawer

    override fun getLayoutRes(): Int = R.layout.content_only_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Adds the fragment only when the activity is new: after recreation, the fragment manager
        // restores the list itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.content_container, LocationListFragment()).commit()
        }
    }
}
