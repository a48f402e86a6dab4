package com.renbera.general.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.renbera.general.R
import com.renbera.general.databinding.ActivityPlainFeatureBinding

/** The plainest feature screen: the navigation drawer and the feature's title, or its fragment. */
open class PlainFeatureActivity : FeatureActivity<ActivityPlainFeatureBinding>() {

    override fun inflateViewBinding() {
        binding = ActivityPlainFeatureBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun getLayoutRes(): Int = R.layout.activity_plain_feature

    override fun getNavigationList() = binding.navigationContent.rightDrawer

    override fun getNavigationDrawer() = binding.navigationDrawer

    override fun setUpFeatureTitle(title: String?) {
        super.setUpFeatureTitle(title)
        binding.featureTitle.text = title
    }

    /** Shows the feature's own fragment in place of the title (the screens that host one). */
    protected fun host(savedInstanceState: Bundle?, fragment: () -> Fragment) {
        binding.featureTitle.visibility = View.GONE
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.content_holder, fragment()).commit()
        }
    }

    companion object {
        /** The intent that opens a plain screen with its title, as the school screens' getActivityIntent give it. */
        fun intent(context: Context?, screen: Class<out PlainFeatureActivity>, title: String?): Intent =
            Intent(context, screen).putExtra(EXTRA_TITLE, title)
    }
}
