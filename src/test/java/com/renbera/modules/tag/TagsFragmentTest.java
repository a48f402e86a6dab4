/*
 * Robolectric tests for the tag list on ProfileActivity. tagsOf sets app 101 and the user, or no
 * user when given null, between create and start. It then waits for three tag rows and checks that
 * the loading icon is gone. levels gets a row's RadioGroup, and checked turns its checked button
 * into a child index. The tests cover the levels first shown, a level change that reaches the
 * server and re-enables the row, and a change refused without a user, which shows an error and
 * puts the old level back.
 */
package com.renbera.modules.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renbera.TestServer;
import com.renbera.general.R;
import com.renbera.general.appsetup.models.AppUser;
import com.renbera.modules.appsearch.AppObject;
import com.renbera.modules.profile.ProfileActivity;
import com.renbera.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class TagsFragmentTest {

    /**
     * server.tags.level(app, user, tag) shows what level the screen last stored for a tag.
     */
    private final StubServer server = TestServer.get();

    /** The profile screen of app 101 for the user (none when null), once its tags are listed. */
    private static RecyclerView tagsOf(String user) throws InterruptedException {
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class).create();
        AppObject app = new AppObject();
        app.setAppId("101");
        controller.get().appSetupManager.setCurrentApp(app);
        // A null user leaves no current user, which the refused-change test relies on.
        controller.get().appSetupManager.setCurrentUser(user == null ? null : new AppUser(user, null, null));
        controller.start().resume().visible();
        RecyclerView tags = controller.get().findViewById(R.id.tags_table);
        // getChildCount counts laid-out rows; the wait fails the test if three rows never appear.
        assertTrue(waitFor(() -> tags.getChildCount() == 3));
        // Once the rows are shown, the loading icon must be hidden.
        assertEquals(View.GONE, controller.get().findViewById(R.id.tag_list_loading_icon).getVisibility());
        return tags;
    }

    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each poll idles the main looper first, so results posted from the network run before the
        // condition is read.
        return TestServer.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return condition.getAsBoolean();
        });
    }

    private static RadioGroup levels(RecyclerView tags, int row) {
        // findViewHolderForAdapterPosition gives null for a row with no laid-out holder, so only
        // rows on screen can be used.
        return tags.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tag_levels);
    }

    private static int checked(RadioGroup group) {
        // With nothing checked, getCheckedRadioButtonId gives -1, findViewById then gives null and
        // indexOfChild gives -1. With the third button checked the result is 2.
        return group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId()));
    }

    @Test
    public void listsTheAppsTagsWithTheUsersLevels() throws Exception {
        RecyclerView tags = tagsOf("user-1");
        View youth = tags.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Youth", ((TextView) youth.findViewById(R.id.tag_name)).getText().toString());
        // For user-1, the "Youth" row shows level index 2 and row 1 shows index 1.
        assertEquals(2, checked(levels(tags, 0)));
        assertEquals(1, checked(levels(tags, 1)));
    }

    @Test
    public void aLevelChangeReachesTheServerAndEndsTheRowsUpdating() throws Exception {
        RecyclerView tags = tagsOf("user-1");
        // Clicking the second button of row 2 picks level 1.
        levels(tags, 2).getChildAt(1).performClick();
        // The server then holds level 1 for app 101, user-1 and tag 13, the tag of row 2.
        assertTrue(waitFor(() -> server.tags.level("101", "user-1", 13) == 1));
        // The row's buttons are enabled again once the update ends, which is awaited through the
        // first button.
        assertTrue(waitFor(() -> levels(tags, 2).getChildAt(0).isEnabled()));
        // After a successful change the new level stays checked.
        assertEquals(1, checked(levels(tags, 2)));
    }

    @Test
    public void aRefusedChangeShowsTheErrorAndRestoresTheLevel() throws Exception {
        RecyclerView tags = tagsOf(null);
        // With no user, row 0 starts at level index 0.
        assertEquals(0, checked(levels(tags, 0)));
        // Picking index 2 without a user is refused.
        levels(tags, 0).getChildAt(2).performClick();
        // The error toast names the tag of the row.
        assertTrue(waitFor(() -> "Unable to update Youth".equals(ShadowToast.getTextOfLatestToast())));
        // The row is enabled again after the failure.
        assertTrue(waitFor(() -> levels(tags, 0).getChildAt(0).isEnabled()));
        // The checked level goes back to index 0, the level held before the click.
        assertEquals(0, checked(levels(tags, 0)));
    }
}
