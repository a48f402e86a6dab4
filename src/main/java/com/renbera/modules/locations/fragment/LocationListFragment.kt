/*
 * Loads the locations of the current feature when the view is created and on every swipe refresh,
 * then reacts to the view model's LiveData: exactly one location replaces this screen with its
 * detail fragment, any other count fills the recycler list, and loading state and error messages
 * drive the refresh spinner and a toast.
 */
package com.renbera.modules.locations.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.renbera.general.R
import com.renbera.general.base.BaseFragment
import com.renbera.general.databinding.FragmentLocationListBinding
import com.renbera.modules.locations.adapter.LocationListAdapter
import com.renbera.modules.locations.viewmodel.LocationViewModel

class LocationListFragment :
    BaseFragment<LocationViewModel, FragmentLocationListBinding>() {
    /**
     * Get layout resource of this Fragment.
     */
    override fun getLayoutRes(): Int =
        R.layout.fragment_location_list

    /**
     * Inflate layout for [BaseFragment.binding] here.
     */
    override fun inflateViewBinding() {
        binding = FragmentLocationListBinding.inflate(layoutInflater)
    }

    /**
     * Specify the type of the VM class.
     */
    override var viewModelType: Class<out LocationViewModel>
        get() = LocationViewModel::class.java
        set(_) {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Observers are registered on viewLifecycleOwner before the first request, so they stop
        // with the view.
        initObservers()
        // The feature id is passed as is, null when there is no current feature.
        viewModel.getLocationInfo(appSetupManager.currentFeature?.id)

        binding.locationSwipeLayout.setOnRefreshListener {
            viewModel.getLocationInfo(appSetupManager.currentFeature?.id)
        }

        return binding.root
    }

    /**
     * Initialize observers here if necessary.
     */
    private fun initObservers() {
        viewModel.locationInfoList.observe(viewLifecycleOwner) { locationInfoItems ->
            if(locationInfoItems.size == 1) {
                val fragment = LocationDetailFragment()
                fragment.arguments = bundleOf("location_item" to locationInfoItems[0])
                // Replaces the activity's content_container without adding to the back stack, so
                // back does not return to this list.
                requireActivity().supportFragmentManager.beginTransaction()
                    .replace(
                        R.id.content_container,
                        fragment
                    ).commit()
            } else {
                // Zero items also land here, giving an empty list; a new adapter and layout
                // manager are set on each emission.
                binding.locationListRecyclerview.apply {
                    adapter =
                        LocationListAdapter(locationInfoItems, ::createLocationClickHandler)
                    layoutManager = LinearLayoutManager(requireContext())
                }
            }
        }

        viewModel.loadingStatus.observe(viewLifecycleOwner) { isLoading ->
            binding.locationSwipeLayout.post {
                binding.locationSwipeLayout.isRefreshing = isLoading
            }
        }

        viewModel.errorMsg.observe(viewLifecycleOwner) {
            if (it != null) {
                Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun createLocationClickHandler(share: String) {
    }
}
