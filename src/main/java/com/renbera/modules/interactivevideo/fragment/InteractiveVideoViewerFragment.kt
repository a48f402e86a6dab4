/*
 * Turns on JavaScript and autoplay for the video WebView, then loads whatever HTML the shared
 * InteractiveVideoViewModel publishes and shows a toast on its errors. When the page asks for
 * fullscreen, the player's view is added to the window's decor view and isFullscreen is recorded
 * in the ViewModel; leaving fullscreen removes that view and clears the flag. The observers are
 * tied to viewLifecycleOwner, so they stop when the view is destroyed.
 */
package com.renbera.modules.interactivevideo.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.widget.Toast
import com.renbera.general.R
import com.renbera.general.ServerSettings
import com.renbera.general.base.BaseFragment
import com.renbera.general.databinding.FragmentInteractiveVideoViewerBinding
import com.renbera.modules.interactivevideo.viewmodel.InteractiveVideoViewModel

/** Plays the feature's video HTML in a WebView; the player's fullscreen covers the whole window. */
class InteractiveVideoViewerFragment :
    BaseFragment<InteractiveVideoViewModel, FragmentInteractiveVideoViewerBinding>(true) {

    override var viewModelType: Class<out InteractiveVideoViewModel> = InteractiveVideoViewModel::class.java

    override fun getLayoutRes() = R.layout.fragment_interactive_video_viewer

    override fun inflateViewBinding() {
        binding = FragmentInteractiveVideoViewerBinding.inflate(layoutInflater)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.videoWebView.settings.javaScriptEnabled = true
        // Lets the video start without a tap.
        binding.videoWebView.settings.mediaPlaybackRequiresUserGesture = false
        binding.videoWebView.webChromeClient = object : WebChromeClient() {
            // Kept so that onHideCustomView removes the same view that onShowCustomView added.
            private var fullscreenView: View? = null

            override fun onShowCustomView(view: View, callback: CustomViewCallback) {
                fullscreenView = view
                (requireActivity().window.decorView as ViewGroup).addView(view)
                viewModel.isFullscreen.value = true
            }

            override fun onHideCustomView() {
                (requireActivity().window.decorView as ViewGroup).removeView(fullscreenView)
                fullscreenView = null
                viewModel.isFullscreen.value = false
            }
        }

        viewModel.videoHTML.observe(viewLifecycleOwner) {
            // A base URL makes relative links and scripts in the HTML resolve against the server
            // address from ServerSettings instead of a blank origin.
            binding.videoWebView.loadDataWithBaseURL(
                ServerSettings.url("https://api.example/"), it, "text/html", "utf-8", null
            )
        }
        // The message text is ignored; every error shows the same fixed string.
        viewModel.errorMsg.observe(viewLifecycleOwner) {
            Toast.makeText(requireContext(), R.string.interactive_video_error, Toast.LENGTH_LONG).show()
        }
    }
}
