package com.renbera.modules.interactivevideo.fragment

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.ColorUtils
import androidx.viewpager2.widget.ViewPager2
import com.renbera.general.R
import com.renbera.general.base.BaseFragment
import com.renbera.general.databinding.FragmentInteractiveContentBinding
import com.renbera.modules.interactivevideo.adapter.InteractiveContentAdapter
import com.renbera.modules.interactivevideo.viewmodel.InteractiveVideoViewModel
import com.google.android.material.chip.Chip

class InteractiveContentFragment : BaseFragment<InteractiveVideoViewModel, FragmentInteractiveContentBinding>(true) {

    /**
     * The getter ignores the backing field and always returns InteractiveVideoViewModel.
     */
    override var viewModelType: Class<out InteractiveVideoViewModel> = InteractiveVideoViewModel::class.java
        get() = InteractiveVideoViewModel::class.java

    override fun getLayoutRes() = R.layout.fragment_interactive_content

    override fun inflateViewBinding() {
        binding = FragmentInteractiveContentBinding.inflate(layoutInflater)
    }

    private var colorList: ColorStateList? = null
    private var adjustedColor: Int = Color.WHITE
    private var didUserChangePage: Boolean = false
    private lateinit var pageAdapter: InteractiveContentAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment
        val v = super.onCreateView(inflater, container, savedInstanceState)

        // Chips are built once, from the submodules value current when the accent color arrives.
        viewModel.darkAccentColor.observe(viewLifecycleOwner) {
            initColorList(it)
            if (binding.chipGroup.childCount == 0) {
                createSubmodules()
            }
        }

        initObservers()

        return v
    }

    private fun initObservers() {
        // The chip bar is hidden while the keyboard is showing and shown again when it closes.
        viewModel.keyboardShowing.observe(viewLifecycleOwner) {
            if (it) {
                binding.chipScroll.visibility = View.GONE
                binding.chipScroll.invalidate()
            } else {
                binding.chipScroll.visibility = View.VISIBLE
                binding.chipScroll.invalidate()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        pageAdapter = InteractiveContentAdapter(this)
        binding.interactiveContentPager.adapter = pageAdapter
        // Keeps one page on each side of the current one alive.
        binding.interactiveContentPager.offscreenPageLimit = 1

        // Submodules are read once here. If the value is still null, the adapter gets no modules
        // at this point.
        viewModel.submodules.value?.let {
            pageAdapter.setModules(it)
        }
    }

    // creates two different colors for the tabs
    private fun initColorList(color: Int) {

        // Only the first accent color builds the list. Later emissions keep the first colors.
        if (colorList == null) {
            // An alpha of 26 out of 255 is about 10% opacity, so the unchecked tint is a faint
            // wash of the accent.
            adjustedColor = ColorUtils.setAlphaComponent(color, 26)

            colorList = ColorStateList(
                arrayOf(
                    intArrayOf(-android.R.attr.state_checked),
                    intArrayOf(android.R.attr.state_checked),
                    intArrayOf(android.R.attr.state_selected)
                ),
                intArrayOf(
                    adjustedColor,
                    color,
                    color
                )
            )
        }
    }

    // creates the tabs for each submodule
    private fun createSubmodules() {
        // give the chip scroll view the lightened accent color as its background
        binding.chipScroll.setBackgroundColor(
            adjustedColor
        )

        // for each submodule we create a chip
        viewModel.submodules.value?.forEachIndexed { index, appFeature ->
            val chip = layoutInflater.inflate(
                R.layout.single_chip_layout,
                binding.chipGroup,
                false
            ) as Chip

            // if the title length is greater than 20 characters, then we will only set the first 20
            // characters, followed by ..., like 'this is a really..'
            chip.text = if ((appFeature.title?.length ?: 0) > 20) {
                // The prefix is always 20 characters, so a shortened label is 23 characters long.
                buildString {
                    append(appFeature.title?.substring(0, minOf(appFeature.title?.length!!, 20)))
                    append("...")
                }
            } else {
                appFeature.title
            }

            // white text when the chip is checked, dark text otherwise
            chip.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    chip.setTextColor(resources.getColor(R.color.whiteColor))
                } else {
                    chip.setTextColor(resources.getColor(R.color.text_color_dark))
                }
            }

            // make the chip checkable and enabled
            chip.isCheckable = true
            chip.isEnabled = true

            // set the colorlist from earlier
            chip.chipBackgroundColor = colorList

            // content description identifying the chip by its index
            chip.contentDescription = "submodule-label-$index"

            // add the chip to the chipGroup
            binding.chipGroup.addView(chip)
        }

        // With null or empty submodules there are no chips, so no chip is checked and neither the
        // check listener nor the page callback is registered.
        if (binding.chipGroup.childCount < 1) {
            return
        }

        // check the first chip, otherwise nothing is selected initially
        binding.chipGroup.check(binding.chipGroup.getChildAt(0).id)

        // Require that one chip must be selected at all times
        binding.chipGroup.isSelectionRequired = true

        // anytime a chip is checked, we check whether the change came from a page change, so that
        // no loop of swipe -> check -> swipe happens. If it didn't, then we loop through the chips
        // in the chip group, find the chip checked and then set the current item of the page

        // either way, we scroll to the chip that was checked
        binding.chipGroup.setOnCheckedChangeListener { group, _ ->
            if (!didUserChangePage) {
                // Chip index i matches page i because chips are added in submodule order, and the
                // adapter is given the same list.
                for (i in 0 until group.childCount) {
                    val chip = group.getChildAt(i) as Chip
                    if (chip.isChecked) {
                        binding.interactiveContentPager.currentItem = i
                        scrollToChip(chip)
                        return@setOnCheckedChangeListener
                    }
                }
            }

            // When the pager caused the check, onPageSelected has already scrolled, and this call
            // with no chip does nothing.
            scrollToChip()
        }

        var prevx = 0F
        var prevy = 0F

        // TODO: is this necessary
        binding.interactiveContentPager.setOnTouchListener { view, event ->
            view.parent.requestDisallowInterceptTouchEvent(true);

            when (event.action) {
                // Returning true consumes the event, so the pager's own onTouchEvent does not get
                // it. ACTION_UP and other actions return false.
                MotionEvent.ACTION_DOWN -> {
                    // record so we know if they moved
                    prevx = event.x

                    // record so we know if they moved
                    prevy = event.y

                    // used so that when we are scrolling, an accidental change in selectedTabIndex doesn't happen
                    true
                }


                MotionEvent.ACTION_MOVE -> {
                    // set disallow intercept true so as to allow for only vertical scrolling
                    // from swiping pages

                    view.parent.requestDisallowInterceptTouchEvent(true);

                    true
                }

                MotionEvent.ACTION_UP -> {
                    false
                }
                else -> false
            }
        }


        // This assumes there is a chip at every page position. getChildAt returns null for a
        // missing index, and the cast then throws.
        binding.interactiveContentPager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                // we set this to true, so the onCheckListener knows the check came from a
                // page change
                didUserChangePage = true

                // get the chip that corresponds to the current page
                val chip = binding.chipGroup.getChildAt(position) as Chip

                // check that chip
                binding.chipGroup.check(chip.id)

                // scroll to that chip
                scrollToChip(chip)

                // we set this back to false, so that the next onCheckListener that is called
                // is the one its corresponding breadcrumb button press
                didUserChangePage = false
            }
        })
    }

    // scrolls to center the chip passed in, if the chip is null, then nothing happens
    private fun scrollToChip(chip: Chip? = null) {
        chip?.let {
            val chipButton = chip!!

            // left plus right is twice the chip's center x. For example, left 300 and right 500
            // give 800.
            val posX = chipButton.left + chipButton.right

            // Half of (2 × center − scroll width) is the center minus half the width, which puts
            // the chip in the middle. With width 400 the target is (800 − 400) / 2 = 200.
            binding.chipScroll.smoothScrollTo((posX - binding.chipScroll.width) / 2, 0)
        }
    }
}
