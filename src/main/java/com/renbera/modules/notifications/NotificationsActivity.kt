/*
 * Hosts the notifications screen as a FeatureActivity. Its view binding supplies the content view,
 * the navigation drawer and the drawer's right-side list, and NotificationsFragment fills the
 * content container.
 */
package com.renbera.modules.notifications

import android.os.Bundle
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.renbera.general.R
import com.renbera.general.base.FeatureActivity
import com.renbera.general.databinding.NotificationsActivityBinding
import com.renbera.modules.notifications.fragment.NotificationsFragment

class NotificationsActivity: FeatureActivity<NotificationsActivityBinding>() {

    override fun getLayoutRes(): Int = R.layout.notifications_activity

    /**
     * Binding is assigned before setContentView uses its root, and getNavigationList and
     * getNavigationDrawer both read from this same binding, so they work only once it has been
     * inflated here.
     */
    override fun inflateViewBinding() {
        binding = NotificationsActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The list screen is added to content_container after super.onCreate, unless a recreated
        // screen restores it.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.content_container, NotificationsFragment()).commit()
        }
    }

    override fun getNavigationList(): RecyclerView = binding.navigationContent.rightDrawer

    override fun getNavigationDrawer(): DrawerLayout = binding.navigationDrawer
}
