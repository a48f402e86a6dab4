/*
 * Shows one feed article that arrives through fragment arguments: its title, a shortened date, its
 * HTML content in a WebView, and a button that opens the article link in a Custom Tab. All views
 * are filled once in onCreateView. getHtmlData wraps the content in a page whose style shrinks
 * images to the screen width.
 */
package com.renbera.modules.rss.fragment

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings

import androidx.browser.customtabs.CustomTabsIntent

import com.renbera.general.R
import com.renbera.general.base.BaseFragment
import com.renbera.general.databinding.FragmentRssDetailBinding
import com.renbera.modules.rss.viewmodel.RSSViewModel

class RSSDetailFragment : BaseFragment<RSSViewModel, FragmentRssDetailBinding>() {
    override fun getLayoutRes(): Int
        = R.layout.fragment_rss_detail

    // The view model type is fixed, so assignments are ignored
    override var viewModelType: Class<out RSSViewModel>
        get() = RSSViewModel::class.java
        set(_) {}

    override fun inflateViewBinding() {
        binding = FragmentRssDetailBinding.inflate(layoutInflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding.rssTitleText.text = arguments?.getString("rss_detail_title")
        arguments?.getString("rss_detail_date")?.let {
            // Long dates are cut to their first 16 characters
            if (it.length > 16) {
                // A 25-character value keeps only characters 0 to 15. A value of exactly 16
                // characters goes to the else branch unchanged.
                binding.rssDateText.text = it.substring(0, 16)
            } else {
                binding.rssDateText.text = it
            }
        }
        // Without content, the WebView keeps its default settings and loads nothing.
        arguments?.getString("rss_detail_content")?.let {
            binding.rssContentText.settings.run {
                javaScriptEnabled = false
                builtInZoomControls = false
                allowFileAccess = true
                domStorageEnabled = true
                // TEXT_AUTOSIZING lets the WebView enlarge text so it reads well without zooming.
                layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
                // Compatibility mode lets some insecure subresources, such as images, load inside
                // a secure page.
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
            val data = "<div> $it </div>"
            // With a null base URL, relative links in the content have nothing to resolve against.
            // about:blank is recorded as the history URL.
            binding.rssContentText.loadDataWithBaseURL(
                null,
                getHtmlData(data),
                "text/html",
                "utf-8",
                "about:blank"
            )
            // The transparent background lets the fragment's own background show behind the
            // article.
            binding.rssContentText.setBackgroundColor(Color.TRANSPARENT)
        }
        val url = arguments?.getString("rss_detail_url")
        // A missing link leaves the button disabled with no click listener attached.
        if (url == null) {
            binding.goToArticleButton.isEnabled = false
        } else {
            binding.goToArticleButton.isEnabled = true
            binding.goToArticleButton.setOnClickListener {
                val intent = CustomTabsIntent.Builder().build()
                // The package pins the Custom Tab to the Chrome app.
                intent.intent.setPackage("com.android.chrome")
                intent.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.launchUrl(requireContext(), Uri.parse(url))
            }
        }
        return binding.root
    }

    private fun getHtmlData(bodyHTML: String): String {
        // The style keeps each image no wider than the page while preserving its aspect ratio.
        return "<html><head><style>img{max-width: 100%; width:auto; height: auto;}</style>" +
                "</head><body>" + bodyHTML + "</body></html>"
    }
}
