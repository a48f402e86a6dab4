/*
 * Hosts a video viewer fragment above a content fragment and lets the user resize the split by
 * dragging a divider, which moves a ConstraintLayout guideline's begin offset. onCreate reads the
 * module id extra and asks InteractiveVideoViewModel for the video HTML and submodules. It adds
 * both fragments only on a fresh start. Every change to the split goes through
 * updateGuideBeginConstraint, which ignores offsets outside rangeMin..rangeMax. Touch drags,
 * keyboard visibility and leaving fullscreen all feed that one method: the keyboard showing pushes
 * the split to rangeMin, and its hiding restores defaultVideoSize.
 */
package com.renbera.modules.interactivevideo

import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import com.renbera.general.addKeyboardInsetListener
import com.renbera.general.base.FeatureActivity
import com.renbera.general.databinding.ActivityInteractiveVideoBinding
import com.renbera.helpers.AndroidBug5497Workaround
import com.renbera.helpers.ScreenUtils
import com.renbera.modules.interactivevideo.fragment.InteractiveContentFragment
import com.renbera.modules.interactivevideo.fragment.InteractiveVideoViewerFragment
import com.renbera.modules.interactivevideo.viewmodel.InteractiveVideoViewModel
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class InteractiveVideoActivity : FeatureActivity<ActivityInteractiveVideoBinding>() {

    private lateinit var videoViewFragment: InteractiveVideoViewerFragment
    private lateinit var contentFragment: InteractiveContentFragment
    internal lateinit var videoViewModel: InteractiveVideoViewModel

    /**
     * Supplies the drawer and its list from this screen's binding to FeatureActivity.
     */
    override fun getNavigationDrawer() = binding.navigationDrawer
    override fun getNavigationList() = binding.navigationContent.rightDrawer

    private var featureId: String? = null

    /**
     * Bounds and default for the guideline offset, all set in onCreate from ScreenUtils.dpToPx of
     * 575, 262 and 115.
     */
    private var rangeMax = 0
    internal var defaultVideoSize = 0
    internal var rangeMin = 0
    /**
     * Raw screen Y of the previous touch event; each move measures its delta from here and then
     * overwrites it, so a drag is applied step by step.
     */
    private var startY = 0f
    private var latestEvent: MotionEvent? = null
    private var startGuideBeginConstraint = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AndroidBug5497Workaround.assistActivity(this)

        // When the extra is absent the id becomes an empty string, so getVideoHTML still runs,
        // with that empty id.
        featureId = if (intent.hasExtra("com.aware3.module.module_id")) {
            intent.getStringExtra("com.aware3.module.module_id")
        } else {
            ""
        }

        videoViewFragment = InteractiveVideoViewerFragment()
        contentFragment = InteractiveContentFragment()

        rangeMax = ScreenUtils.dpToPx(this, 575)
        defaultVideoSize = ScreenUtils.dpToPx(this, 262)
        rangeMin = ScreenUtils.dpToPx(this, 115)

        videoViewModel = ViewModelProviders.of(this, viewModelFactory)[InteractiveVideoViewModel::class.java]
        featureId?.let {
            videoViewModel.getVideoHTML(it, videoViewModel)
        }


        // Color.parseColor throws IllegalArgumentException if the observed string is not a colour
        // it can parse.
        viewModel.darkAccentColor.observe(this) {
            videoViewModel.darkAccentColor.value = Color.parseColor(it)
        }

        window?.decorView?.addKeyboardInsetListener(videoViewModel)

        // This local reads the same extra but is null when the extra is missing, and it shadows
        // the featureId field for the rest of onCreate.
        val featureId = intent.extras?.getString("com.aware3.module.module_id")
        val feature = viewModel.getFeatureWithId(featureId)

        videoViewModel.submodules.value = feature?.childFeatures

        // A recreated screen keeps the fragments it restores.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(binding.videoHolder.id, videoViewFragment)
                    .add(binding.pageviewHolder.id, contentFragment)
                    .commit()
        }

        binding.mainDividerImg.setOnTouchListener { _, motionEvent ->
            return@setOnTouchListener handleGuideMovement(motionEvent)
        }

        videoViewModel.keyboardShowing.observe(this) {
            if (it) {
                updateGuideBeginConstraint(rangeMin)
            } else {
                updateGuideBeginConstraint(defaultVideoSize)
            }
        }

        // Leaving fullscreen is handled once: after one second the guide jumps to rangeMin and 100
        // ms later back to defaultVideoSize. Posting null afterwards leaves a value that the false
        // check skips.
        videoViewModel.isFullscreen.observe(this) {
            if(it == false) {
                GlobalScope.launch {
                    delay(1000)
                    this@InteractiveVideoActivity.runOnUiThread {
                        updateGuideBeginConstraint(rangeMin)

                        GlobalScope.launch {
                            delay(100)
                            this@InteractiveVideoActivity.runOnUiThread {
                                updateGuideBeginConstraint(defaultVideoSize)
                            }
                        }
                    }

                    videoViewModel.isFullscreen.postValue(null)
                }
            }
        }
    }

    override fun inflateViewBinding() {
        binding = ActivityInteractiveVideoBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    /**
     * Always returns true, consuming the gesture so the divider keeps receiving the following move
     * events. Actions other than down and move are only stored in latestEvent.
     */
    private fun handleGuideMovement(event: MotionEvent): Boolean {
        latestEvent = event

        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                // Drag to resize the divider
                val params: ConstraintLayout.LayoutParams =
                        binding.guideline.layoutParams as ConstraintLayout.LayoutParams

                // Example: guideBegin 300, previous rawY 500 and current rawY 520 give dy 20 and a
                // request for 320, applied only if it is within range.
                val dy = event.rawY - startY
                updateGuideBeginConstraint((params.guideBegin + dy).toInt())
                startY = event.rawY
            }
            MotionEvent.ACTION_DOWN -> {
                // Record where the user clicked to drag the divider
                binding.main.invalidate()
                startY = event.rawY
                val params: ConstraintLayout.LayoutParams =
                        binding.guideline.layoutParams as ConstraintLayout.LayoutParams
                startGuideBeginConstraint = params.guideBegin
            }

        }
        return true
    }

    /**
     * Out-of-range values are dropped, not clamped: with rangeMax 1000 and guideBegin 990, a
     * request for 1010 leaves the guide at 990. Re-assigning layoutParams is what makes the
     * guideline take the new offset.
     */
    internal fun updateGuideBeginConstraint(newBegin: Int) {
        if (newBegin in rangeMin..rangeMax) {
            val params: ConstraintLayout.LayoutParams =
                    binding.guideline.layoutParams as ConstraintLayout.LayoutParams
            params.guideBegin = newBegin
            binding.guideline.layoutParams = params
            binding.main.invalidate()
            binding.pageviewHolder.invalidate()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun getLayoutRes() = com.renbera.general.R.layout.activity_interactive_video

    companion object {
        private const val TAG = "InteractiveVideoActivity"
    }


}
