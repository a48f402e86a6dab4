package com.renbera.general.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.renbera.general.R
import com.renbera.general.api.Resource
import com.renbera.general.databinding.ActivityPlainFeatureBinding

/** The plainest feature screen: the navigation drawer and the feature's title, or its fragment, list or web page. */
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

    /** Lists the items in place of the title (the list screens); a tap hands the item on. */
    protected fun <T> list(items: List<T>, title: (T) -> CharSequence?, onOpen: (T) -> Unit) {
        binding.featureTitle.visibility = View.GONE
        binding.featureList.visibility = View.VISIBLE
        binding.featureList.layoutManager = LinearLayoutManager(this)
        binding.featureList.adapter = NavigationAdapter(items, title, onOpen)
    }

    /** Loads the URL in a WebView in place of the title (the web screens). */
    protected fun web(url: String?) {
        binding.featureTitle.visibility = View.GONE
        binding.contentHolder.addView(WebView(this).apply {
            webViewClient = WebViewClient()
            settings.javaScriptEnabled = true
            url?.let { loadUrl(it) }
        })
    }

    /** Hands a loaded resource's data on; an error shows as a toast. */
    protected fun <T> show(resource: Resource<T>, onData: (T) -> Unit) {
        when (resource.status) {
            Resource.Status.SUCCESS -> resource.data?.let(onData)
            Resource.Status.ERROR -> Toast.makeText(this, resource.message, Toast.LENGTH_LONG).show()
            Resource.Status.LOADING -> Unit
        }
    }

    companion object {
        /** The intent that opens a plain screen with its title, as the school screens' getActivityIntent give it. */
        fun intent(context: Context?, screen: Class<out PlainFeatureActivity>, title: String?): Intent =
            Intent(context, screen).putExtra(EXTRA_TITLE, title)
    }
}
