/*
 * Tests the locations feature: a feature with one location opens its detail directly, one with
 * several shows a list, and the view model formats addresses for display and for a map query. open
 * creates the activity and sets the current feature before start, so the load uses that id, then
 * idles until the given check passes. detail returns the detail fragment on screen, or null while
 * something else is shown.
 */
package com.renbera.modules.locations

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.renbera.TestServer
import com.renbera.general.R
import com.renbera.general.appsetup.models.AppFeature
import com.renbera.modules.locations.api.LocationApiServiceIntf
import com.renbera.modules.locations.fragment.LocationDetailFragment
import com.renbera.modules.locations.viewmodel.LocationViewModel
import kotlinx.coroutines.flow.emptyFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocationTest {

    /** Opens the locations of the feature with this id and waits until the fragment on screen passes. */
    private fun open(featureId: String, done: (LocationListActivity) -> Boolean): LocationListActivity {
        TestServer.get()
        val controller = Robolectric.buildActivity(LocationListActivity::class.java).create()
        // The feature is set between create and start so it is in place before the later lifecycle
        // steps run.
        controller.get().appSetupManager.currentFeature = AppFeature(id = featureId, featureType = "location-info")
        val activity = controller.start().resume().visible().get()
        assertTrue(TestServer.waitFor { shadowOf(Looper.getMainLooper()).idle(); done(activity) })
        return activity
    }

    private fun detail(activity: LocationListActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.content_container) as? LocationDetailFragment

    @Test
    fun singleLocationGoesStraightToDetail() {
        val activity = open("location-one") { detail(it) != null }
        val binding = detail(activity)!!.binding
        assertEquals("St. Mark Church", binding.locationTitle.text.toString())
        assertEquals(2, binding.locationImagePager.adapter!!.itemCount)
        // The display address puts address1, address2 and "city, state zip" on separate lines.
        assertEquals("12 Main Street\nSuite 4\nSpringfield, IL 62704", binding.addressLayout.contentText.text.toString())
        assertEquals("Sunday 9:00 and 11:00", binding.timeLayout.contentText.text.toString())
        // The phone row is shown as a link and the description row is not.
        assertEquals(true, binding.phoneLayout.isLink)
        assertEquals(false, binding.descriptionLayout.isLink)

        binding.phoneLayout.root.performClick()
        // Tapping the phone row starts an intent with a tel: URI of the number. Tapping email
        // starts one with the address and a fixed subject.
        assertEquals("tel:555-0100", shadowOf(activity).nextStartedActivity.dataString)
        binding.emailLayout.root.performClick()
        val mail = shadowOf(activity).nextStartedActivity
        assertEquals("office@stmark.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!![0])
        assertEquals("Question from the app", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        binding.addressLayout.root.performClick()
        // The map query joins the address parts with ", " and form-encodes them, so spaces become
        // + and commas become %2C.
        assertEquals("http://maps.google.com/maps?q=12+Main+Street%2C+Suite+4%2C+Springfield%2C+IL+62704",
            shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun severalLocationsListAndMissingFieldsHideRows() {
        val activity = open("location-many") { it.findViewById<RecyclerView>(R.id.location_list_recyclerview)?.adapter?.itemCount == 2 }
        val list = activity.findViewById<RecyclerView>(R.id.location_list_recyclerview)!!
        // The list is measured and laid out at 1080 by 2000 so that row holders exist to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 2000)
        // Position 1 is the second location, which has no images, phone, email, address or time.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val binding = detail(activity)!!.binding
        assertEquals("Chapel in the Woods", binding.locationTitle.text.toString())
        assertEquals(View.GONE, binding.locationImagePager.visibility)
        // Each row whose field is missing is hidden, while the description row stays visible.
        for (row in listOf(binding.phoneLayout, binding.emailLayout, binding.addressLayout, binding.timeLayout)) {
            assertEquals(View.GONE, row.root.visibility)
        }
        assertEquals(View.VISIBLE, binding.descriptionLayout.root.visibility)
    }

    @Test
    fun addressWithoutAddress2AndState() {
        // The view model gets an API whose flow is empty, so the formatting calls run without any
        // server.
        val viewModel = LocationViewModel(object : LocationApiServiceIntf {
            override fun getLocationInfo(featureId: String) = emptyFlow<Nothing>()
        })
        // A null address2 is dropped, and an empty state leaves "Pine Hill 12345" with no comma.
        // For the map form, an empty address2 and a null state are dropped the same way.
        assertEquals("9 Elm Road\nPine Hill 12345",
            viewModel.buildFormattedAddressForDisplay("9 Elm Road", null, "Pine Hill", "", "12345"))
        assertEquals("9+Elm+Road%2C+Pine+Hill+12345",
            viewModel.buildFormattedAddressForGoogleMaps("9 Elm Road", "", "Pine Hill", null, "12345"))
    }
}
