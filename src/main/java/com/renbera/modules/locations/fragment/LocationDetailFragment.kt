/*
 * Fills the location detail screen from a LocationInfoItem passed as the "location_item" argument.
 * Each optional field drives one row: null hides the row, otherwise the row is shown with its
 * text, and the phone, email and address rows also start dial, send and map-view activities on
 * tap. The address text and the map query both come from view model formatters. With no arguments
 * or no item, the layout is returned untouched.
 */
package com.renbera.modules.locations.fragment

import android.content.Intent
import android.net.MailTo
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renbera.general.R
import com.renbera.general.base.BaseFragment
import com.renbera.general.databinding.FragmentLocationDetailBinding
import com.renbera.modules.locations.adapter.LocationImageSlideAdapter
import com.renbera.modules.locations.api.model.LocationInfoItem
import com.renbera.modules.locations.viewmodel.LocationViewModel
import com.google.android.material.tabs.TabLayoutMediator

class LocationDetailFragment :
    BaseFragment<LocationViewModel, FragmentLocationDetailBinding>() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // binding and viewModel are read only after this base call, and the same binding root is
        // returned at the end.
        super.onCreateView(inflater, container, savedInstanceState)

        arguments?.let {
            var locationInfoItem = it.getParcelable<LocationInfoItem>("location_item")

            locationInfoItem?.let { info ->
                // set up location images.
                if (info.images == null) {
                    binding.locationImagePager.visibility = View.GONE
                } else {
                    // Only null is checked, so a non-null empty image list still shows the pager,
                    // with no pages.
                    binding.locationImagePager.visibility = View.VISIBLE
                    binding.locationImagePager.adapter = LocationImageSlideAdapter(this, info.images)

                    // The empty configure lambda leaves every tab without text, so the indicator
                    // shows one unlabeled tab per pager page.
                    val tabLayoutMediator =
                        TabLayoutMediator(
                            binding.locationImagePagerIndicator,
                            binding.locationImagePager
                        ) { _, _ ->
                        }

                    // attach needs the pager adapter already set, which is why it comes after the
                    // adapter assignment above; the tabs then follow the adapter's page count.
                    tabLayoutMediator.attach()
                }

                binding.locationTitle.text = info.name

                // set up location phone.
                if (info.phone == null) {
                    binding.phoneLayout.root.visibility = View.GONE
                } else {
                    binding.phoneLayout.root.visibility = View.VISIBLE
                    binding.phoneLayout.contentText.contentDescription = "location-phone"
                    binding.phoneLayout.contentText.text = info.phone
                    binding.phoneLayout.isLink = true

                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call; a phone of "5550100" gives the URI "tel:5550100".
                    binding.phoneLayout.root.setOnClickListener {
                        startActivity(
                            Intent(
                                Intent.ACTION_DIAL,
                                Uri.parse("tel:${info.phone}")
                            )
                        )
                    }
                }

                // set up location email.
                if (info.email == null) {
                    binding.emailLayout.root.visibility = View.GONE
                } else {
                    binding.emailLayout.root.visibility = View.VISIBLE
                    binding.emailLayout.contentText.contentDescription = "location-email"
                    binding.emailLayout.contentText.text = info.email
                    binding.emailLayout.isLink = true

                    binding.emailLayout.root.setOnClickListener {
                        // The address is wrapped in a mailto string only to pass through
                        // MailTo.parse, whose to field then becomes a one-element EXTRA_EMAIL
                        // array.
                        val mailto = "mailto:${info.email}"
                        val emailIntent = Intent(Intent.ACTION_SEND).apply {
                            type = "text/plain"

                            val data = MailTo.parse(mailto)
                            data.to?.let { emailAddress ->
                                putExtra(Intent.EXTRA_EMAIL, arrayOf<String?>(emailAddress))
                                // The subject is only added when a recipient was parsed, since it
                                // sits inside the to block.
                                info.emailSubject?.let { subject ->
                                    putExtra(Intent.EXTRA_SUBJECT, subject)
                                }
                            }
                        }

                        startActivity(emailIntent)
                    }
                }

                // set up location address
                if (info.address != null && info.city != null && info.zip != null) {
                    // The row needs address, city and zip; address2 and state may be null and are
                    // passed on as they are to both formatters.
                    binding.addressLayout.root.visibility = View.VISIBLE
                    binding.addressLayout.contentText.contentDescription = "location-address"
                    binding.addressLayout.contentText.text =
                        viewModel.buildFormattedAddressForDisplay(
                            info.address,
                            info.address2,
                            info.city,
                            info.state,
                            info.zip
                        )
                    binding.addressLayout.isLink = true

                    binding.addressLayout.root.setOnClickListener {
                        val intent = Intent(Intent.ACTION_VIEW)
                        // The map link is the maps URL with the address appended as the q query,
                        // built by a different view model formatter than the displayed text, so
                        // the two strings can differ.
                        intent.data = Uri.parse(
                            "http://maps.google.com/maps?q=" + viewModel.buildFormattedAddressForGoogleMaps(
                                info.address,
                                info.address2,
                                info.city,
                                info.state,
                                info.zip
                            )
                        )
                        startActivity(intent)
                    }
                } else {
                    binding.addressLayout.root.visibility = View.GONE
                }

                // set up service time
                if (info.serviceTimes == null) {
                    binding.timeLayout.root.visibility = View.GONE
                } else {
                    binding.timeLayout.root.visibility = View.VISIBLE
                    binding.timeLayout.contentText.contentDescription = "location-time"
                    binding.timeLayout.contentText.text = info.serviceTimes
                    // The service times and description rows set isLink false and get no click
                    // listener; they are display only.
                    binding.timeLayout.isLink = false
                }

                // set up description
                if (info.description == null) {
                    binding.descriptionLayout.root.visibility = View.GONE
                } else {
                    binding.descriptionLayout.root.visibility = View.VISIBLE
                    binding.descriptionLayout.contentText.contentDescription = "location-description"
                    binding.descriptionLayout.contentText.text = info.description
                    binding.descriptionLayout.isLink = false
                }
            }
        }
        // Returned even when no item was found, in which case the views keep their layout
        // defaults.
        return binding.root
    }

    override fun getLayoutRes(): Int = R.layout.fragment_location_detail

    override fun inflateViewBinding() {
        // Inflates from the fragment's own layoutInflater rather than the inflater passed to
        // onCreateView.
        binding = FragmentLocationDetailBinding.inflate(layoutInflater)
    }

    /**
     * Specify the type of the VM class.
     */
    override var viewModelType: Class<out LocationViewModel>
        get() = LocationViewModel::class.java
        set(_) {}
}
