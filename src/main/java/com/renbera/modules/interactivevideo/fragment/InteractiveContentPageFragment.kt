/*
 * Shows one URL in a WebView that is built in code with JavaScript on. The URL travels in the
 * fragment arguments rather than a constructor, so newInstance is how a page is made that still
 * has its URL after recreation.
 */
package com.renbera.modules.interactivevideo.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

/** One page of the content pager: a child feature's URL in a WebView. */
class InteractiveContentPageFragment : Fragment() {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(requireContext()).apply {
            settings.javaScriptEnabled = true
            // A plain WebViewClient keeps links that the page follows inside this WebView instead
            // of opening another app.
            webViewClient = WebViewClient()
            // requireArguments throws if the fragment was made without newInstance; a null URL
            // leaves the page blank.
            requireArguments().getString(URL)?.let { loadUrl(it) }
        }

    companion object {
        private const val URL = "com.renbera.modules.interactivevideo.url"

        fun newInstance(url: String?) = InteractiveContentPageFragment().apply { arguments = bundleOf(URL to url) }
    }
}
