/*
 * Shows an audio feed as a vertical list and opens a detail screen when an item is tapped.
 * onCreateView reads settings from the host activity's intent extras, builds the adapter,
 * registers observers, asks the view model for date formats and shows a non-cancelable progress
 * dialog. When the formats arrive they are handed to the adapter and the feed URL is pulled. Each
 * list of audio items the view model publishes then replaces the adapter's contents and dismisses
 * the dialog.
 */
package com.renbera.modules.audio.view.fragment

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renbera.general.LogUtils
import com.renbera.general.R
import com.renbera.general.base.BaseFragment
import com.renbera.general.databinding.AudioListviewBinding
import com.renbera.modules.audio.AudioDetailActivity
import com.renbera.modules.audio.api.model.AudioItem
import com.renbera.modules.audio.view.adapter.AudioAdapter
import com.renbera.modules.audio.viewmodel.AudioViewModel
import java.net.MalformedURLException
import java.net.URL

class AudioFragment : BaseFragment<AudioViewModel, AudioListviewBinding>() {

    companion object {
        @JvmStatic
        fun getActivityIntent(context: Context?, title: Class<AudioDetailActivity>): Intent =
            Intent(context, AudioDetailActivity::class.java).apply {
                // A Class is Serializable, so it is stored under this key; handleAudioClick later
                // puts featureTitle under the same key, and that later value is what the detail
                // screen receives.
                putExtra("com.aware3.module.title", title)
            }

        const val IS_PODCAST: String = "com.renbera.modules.audio.isPodcastFlag"
        const val CONFIG_URL: String = "com.renbera.modules.audio.config"
        const val JUMP_TO_DETAILS: String = "com.renbera.modules.audio.jumpToDetails"
        const val AUDIO_MODULE_ID: String = "com.renbera.modules.audio.audioModuleId"
    }

    override var viewModelType: Class<out AudioViewModel> = AudioViewModel::class.java

    override fun inflateViewBinding() {
        binding = AudioListviewBinding.inflate(layoutInflater)
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_audio
    }

    private var recycler: RecyclerView? = null

    private var isPodcast: Boolean = false
    private var jumpToDetails: Boolean = false
    private var moduleId: String? = ""
    private var featureTitle: String? = null

    private var urlString: String? = null
    private var date_formats: ArrayList<String>? = null
    private var dialog: ProgressDialog? = null
    private lateinit var audioViewModel: AudioViewModel


    override fun onCreateView(
        inflater: LayoutInflater, containerGroup: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, containerGroup, savedInstanceState)
        // Extras come from the host activity's intent, not from fragment arguments; without extras
        // the fields keep their defaults: isPodcast false, moduleId "", and urlString null.
        val arguments = activity?.intent?.extras
        if (arguments != null) {
            isPodcast = arguments.getBoolean(IS_PODCAST)
            jumpToDetails = arguments.getBoolean(JUMP_TO_DETAILS)
            moduleId = arguments.getString(AUDIO_MODULE_ID)
            featureTitle = arguments.getString("com.aware3.module.title")
            urlString = arguments.getString(CONFIG_URL)
        }

        val factory = viewModelFactory
        // The view model is scoped to this fragment and built with the factory supplied by the
        // base class.
        audioViewModel = ViewModelProvider(this, factory)[AudioViewModel::class.java]

        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        binding.audioRecycler.apply {
            this.layoutManager = layoutManager
            // The adapter starts with null for its two optional arguments; items and date formats
            // are filled in later by the observers.
            this@apply.adapter = AudioAdapter(
                null,
                context,
                isPodcast,
                null
            ) { item: AudioItem? ->
                item?.let {
                    handleAudioClick(it)
                }
            }
            addItemDecoration(DividerItemDecoration(context, layoutManager.orientation))
        }

        recycler = binding.audioRecycler
        initObservers()
        // The feed is pulled only after this request completes, because the date-formats observer
        // is what calls pullFeed.
        audioViewModel.getDateFormats()
        // The dialog is indeterminate and cannot be cancelled by the user; it is closed only by
        // showFeed.
        dialog = ProgressDialog.show(getContext(), "", "Loading...", true, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Redraws the list with a new ArrayList copy of the current items, or with an empty list
        // when the view model has no value yet.
        showFeed(audioViewModel.audioItems.value?.let {
            ArrayList<AudioItem>(it)
        } ?: emptyList())
    }

    private fun initObservers() {
        audioViewModel.dateFormatsResult.observe(viewLifecycleOwner) { newFormats ->
            if (newFormats != null) {
                // Only a non-empty result replaces date_formats; "yyyy-MM-dd" is appended as the
                // last pattern, so ["MMM d, yyyy"] becomes ["MMM d, yyyy", "yyyy-MM-dd"]. An empty
                // result keeps the previous value, which may be null.
                if (newFormats.isNotEmpty()) {
                    date_formats = ArrayList(newFormats)
                    date_formats?.add("yyyy-MM-dd")
                }
                (recycler?.adapter as? AudioAdapter)?.dateFormats = date_formats
                try {
                    // If urlString cannot be parsed, the exception is logged and no feed request
                    // is made.
                    pullFeed(URL(urlString))
                } catch (e: MalformedURLException) {
                    LogUtils.logExceptionToLocalAndInsightOps(e, "com.renbera.modules.audio")
                }
            }
        }

        // Every non-null list emitted refreshes the display.
        audioViewModel.audioItems.observe(viewLifecycleOwner) { items ->
            if (items != null )  {
                showFeed(items)
            }
        }
    }


    private fun pullFeed(url: URL?) {
        try {
            if (url != null) {
                audioViewModel.pullAudioFeed(url.toString())
            }
        } catch (e: MalformedURLException) {
            LogUtils.logExceptionToLocalAndInsightOps(e, "com.renbera.modules.audio")
        }
    }


    private fun showFeed(newItems: List<AudioItem>) {
        if (recycler != null) {
            // The cast assumes the adapter installed in onCreateView is still attached.
            val adapter = recycler?.adapter as AudioAdapter
            // The adapter's whole contents are replaced, and notifyDataSetChanged rebinds every
            // row instead of animating individual changes.
            adapter.audioItems.clear()
            adapter.audioItems.addAll(newItems)
            adapter.notifyDataSetChanged()
        }
        dialog?.dismiss()
    }

    private fun handleAudioClick(item: AudioItem) {
        // The intent targets AudioDetailActivity. Only the item fields that are non-null are added
        // as extras, alongside the feature title and the parent module id.
        val intent = getActivityIntent(
            context,
            AudioDetailActivity::class.java
        )
        intent.putExtra("com.aware3.module.title", featureTitle)
        intent.putExtra("com.renbera.modules.audio.item.parentModuleId", moduleId)
        item.title?.let {
            intent.putExtra("com.renbera.modules.audio.item.title", item.title)
        }
        item.audioDescription?.let {
            intent.putExtra("com.renbera.modules.audio.item.content", item.audioDescription)
        }
        item.fileUrl?.let {
            intent.putExtra("com.renbera.modules.audio.item.playlist", item.fileUrl)
        }
        item.squareImageUrl?.let {
            intent.putExtra("com.renbera.modules.audio.item.image_square", item.squareImageUrl)
        }

        startActivity(intent)
    }

}
