/*
 * Lists the entries of one feed whose URL comes from the fragment arguments. RSSViewModel fetches
 * the feed and reports items, loading state and errors through observed LiveData. onCreateView
 * attaches the observers before making the first request, and a swipe refresh repeats that same
 * request. Each item list builds a fresh RSSAdapter. Tapping an article replaces this screen with
 * an RSSDetailFragment that carries that article's fields.
 */
package com.renbera.modules.rss.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.renbera.general.R
import com.renbera.general.base.BaseFragment
import com.renbera.general.databinding.FragmentRssBinding
import com.renbera.modules.rss.adapter.RSSAdapter
import com.renbera.modules.rss.viewmodel.RSSViewModel

class RSSFragment : BaseFragment<RSSViewModel, FragmentRssBinding>() {
    override fun getLayoutRes(): Int
        = R.layout.fragment_rss

    // The view model type is fixed, so assignments are ignored
    override var viewModelType: Class<out RSSViewModel>
        get() = RSSViewModel::class.java
        set(_) {}

    override fun inflateViewBinding() {
        binding = FragmentRssBinding.inflate(layoutInflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Observers are attached before the first request, so results posted by that request reach
        // the views.
        initObservers()
        // A missing URL argument is passed to the view model as null.
        viewModel.getRSSFeed(arguments?.getString("com.renbera.modules.rss.url"))
        binding.rssSwipeRefreshLayout.setOnRefreshListener {
            viewModel.getRSSFeed(arguments?.getString("com.renbera.modules.rss.url"))
        }
        return binding.root
    }

    private fun initObservers() {
        viewModel.rssItems.observe(viewLifecycleOwner) {
            // A new adapter replaces the old one on every emission. A null list shows as empty,
            // and a missing visual-feed flag counts as false.
            binding.rssRecyclerview.adapter = RSSAdapter(
                it ?: listOf(),
                arguments?.getBoolean("com.renbera.modules.rss.isVisualFeed") ?: false,
                requireContext()
            ) { article ->
                // Opens the selected article in the detail screen
                val detailFragment = RSSDetailFragment()
                // These keys must match the ones RSSDetailFragment reads.
                detailFragment.arguments = Bundle().apply {
                    putString("rss_detail_title", article.title)
                    putString("rss_detail_date", article.pubDate)
                    putString("rss_detail_content", article.content)
                    putString("rss_detail_url", article.link)
                }
                // The detail screen replaces whatever sits in the container that holds this
                // fragment's view. The back-stack entry lets Back return to the list.
                parentFragmentManager.beginTransaction()
                    .replace((requireView().parent as ViewGroup).id, detailFragment)
                    .addToBackStack(null)
                    .commit()
            }
            // The layout manager is also reassigned on every emission.
            binding.rssRecyclerview.layoutManager = LinearLayoutManager(requireContext())
        }

        viewModel.loadingStatus.observe(viewLifecycleOwner) {
            // Posting queues the change on the view's message queue, so it runs after pending
            // layout work.
            binding.rssSwipeRefreshLayout.post {
                binding.rssSwipeRefreshLayout.isRefreshing = it
            }
        }

        viewModel.errorMsg.observe(viewLifecycleOwner) {
            // Null messages produce no toast.
            it?.let {
                Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
