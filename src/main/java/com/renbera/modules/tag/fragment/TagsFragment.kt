package com.renbera.modules.tag.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.renbera.general.R
import com.renbera.general.base.BaseFragment
import com.renbera.general.databinding.FragmentTagsBinding
import com.renbera.modules.tag.adapter.TagAdapter
import com.renbera.modules.tag.viewmodel.TagViewModel

/**
 * A screen that lists the current tags and allows the user to set what their interest level is on each listed tag
 */
class TagsFragment: BaseFragment<TagViewModel, FragmentTagsBinding>() {

    /**
     * Get the layout resource id of the fragment
     * @return Int
     */
    override fun getLayoutRes(): Int = R.layout.fragment_tags

    /**
     * Get and set the viewModel type within the Fragment
     * @return Class<out TagViewModel>
     */
    override var viewModelType :Class<out TagViewModel>
        get() = TagViewModel::class.java
        set(_) {

        }

    /**
     * Initializes the recycler view with the listed tags and calls the api service to get the currently listed tags
     * @param inflater LayoutInflater
     * @param container ViewGroup?
     * @param savedInstanceState Bundle?
     * @return View
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is inflated here and returned as the root, so the observers below write to
        // this same view tree.
        val binding = FragmentTagsBinding.inflate(inflater, container, false)
        initObservers(binding)
        // Runs every time the view is created. Missing app or user ids are passed on as null
        // rather than stopping the request.
        viewModel.retrieveTags(appSetupManager.getCurrentApp()?.appId, appSetupManager.getCurrentUser()?.endUserId)

        return binding.root
    }

    /**
     * Adds the observers to the livedata contained with the view model
     * @param binding FragmentTagsBinding
     */
    private fun initObservers(binding: FragmentTagsBinding) {
        viewModel.tags.observe(viewLifecycleOwner, {
            // The adapter and layout manager are created on the first tag emission only. Later
            // emissions update the list in place, which keeps the stable ids effective.
            if(binding.tagsTable.adapter == null) {
                with(binding.tagsTable) {
                    adapter = TagAdapter(it, requireContext(), appSetupManager) { tag ->
                        viewModel.updateTag(appSetupManager.getCurrentApp()?.appId, tag, appSetupManager.getCurrentUser()?.endUserId)
                    }.also { tagAdapter -> tagAdapter.setHasStableIds(true) }
                    layoutManager = LinearLayoutManager(requireContext())
                }
            } else {
                (binding.tagsTable.adapter as TagAdapter).updateTagList(it)
            }
        })
        // Null messages are skipped, so clearing the error never shows an empty toast.
        viewModel.errorMsg.observe(viewLifecycleOwner, {
            if(it != null) {
                Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
            }
        })
        // A safe cast is used because this can fire before the first tag list has created the
        // adapter. In that case nothing happens.
        viewModel.finishUpdatingTag.observe(viewLifecycleOwner, {
            (binding.tagsTable.adapter as? TagAdapter)?.finishUpdatingTag(it)
        })
        viewModel.loadingStatus.observe(viewLifecycleOwner, { isLoading ->
            if(isLoading) {
                binding.tagListLoadingIcon.visibility = View.VISIBLE
            } else {
                binding.tagListLoadingIcon.visibility = View.GONE
            }
        })
    }
}
