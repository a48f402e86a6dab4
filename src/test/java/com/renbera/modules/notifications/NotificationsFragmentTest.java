/*
 * Robolectric tests for the notifications screen, run against the StubServer that TestServer.get()
 * shares. open builds NotificationsActivity and fills its appSetupManager with app 101, the user
 * and a single profile feature between create and start. It then waits until the list shows the
 * rows expected for that user. Each test acts on the screen by tapping, swiping, tapping read all,
 * confirming delete all or pulling to refresh. It then checks both the rows left and the state the
 * server now holds for the notification ids involved.
 */
package com.renbera.modules.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.renbera.TestServer;
import com.renbera.general.R;
import com.renbera.general.appsetup.models.AppFeature;
import com.renbera.general.appsetup.models.AppUser;
import com.renbera.modules.appsearch.AppObject;
import com.renbera.modules.profile.ProfileActivity;
import com.renbera.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class NotificationsFragmentTest {

    /**
     * Tests read server.notifications.state(id) to see what the screen sent, because the list
     * alone cannot show whether a change reached the server.
     */
    private final StubServer server = TestServer.get();
    private NotificationsActivity activity;
    private RecyclerView list;

    /** The notifications screen of app 101's user, once it lists the user's rows. */
    private void open(String user, int rows) throws InterruptedException {
        // Only create() runs here, so appSetupManager exists and can be filled before start() and
        // resume() run.
        ActivityController<NotificationsActivity> controller = Robolectric.buildActivity(NotificationsActivity.class).create();
        activity = controller.get();
        AppObject app = new AppObject();
        app.setAppId("101");
        activity.appSetupManager.setCurrentApp(app);
        activity.appSetupManager.setCurrentUser(new AppUser(user, null, null));
        // With this single profile feature in place, the tap test expects the dialog's positive
        // button to start ProfileActivity.
        activity.appSetupManager.setFeatures(Collections.singletonList(
                new Gson().fromJson("{\"id\":\"profile-1\",\"type\":\"profile\",\"title\":\"Profile\"}", AppFeature.class)));
        controller.start().resume().visible();
        list = activity.findViewById(R.id.notifications_list);
        // getChildCount counts laid-out child views, so it equals the row count only while every
        // row fits on screen; the wait fails the test if the count is never reached.
        assertTrue(waitFor(() -> list.getChildCount() == rows));
    }

    /**
     * On each poll the main looper is idled first, so work posted by network callbacks runs before
     * the condition is read; callers assert the result.
     */
    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        return TestServer.waitFor(() -> {
            // Robolectric's main looper runs posted tasks only when the test idles it, so without
            // this line the list would never see the server's answers.
            shadowOf(Looper.getMainLooper()).idle();
            return condition.getAsBoolean();
        });
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row with no laid-out holder, so this works
     * only for rows on screen.
     */
    private String text(int row) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.notification_message)).getText().toString();
    }

    /**
     * The empty view is awaited, because it appears after a server round trip; the list is then
     * expected to be GONE at that moment.
     */
    private void assertEmptyView() throws InterruptedException {
        assertTrue(waitFor(() -> activity.findViewById(R.id.no_message_view).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void listsTheUsersUnreadNotifications() throws Exception {
        // user-1 has three rows; only rows 0 and 2 are checked by text.
        open("user-1", 3);
        assertEquals("Welcome to the app!", text(0));
        assertEquals("School is closed on Monday", text(2));
        assertEquals(View.GONE, activity.findViewById(R.id.no_message_view).getVisibility());
        // The header image stays visible while the list has rows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.notifications_header_image).getVisibility());
    }

    @Test
    public void tappingShowsTheMessageMarksItReadAndViewOpensItsFeature() throws Exception {
        open("user-2", 2);
        // Tapping row 0 should both show its full message and mark it read on the server.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Pick the tags you care about", shadowOf(dialog).getMessage().toString());
        // Both conditions are awaited together: notification 5, which was row 0, turns read and
        // the list drops from 2 rows to 1, so read rows leave the list.
        assertTrue(waitFor(() -> "read".equals(server.notifications.state(5)) && list.getChildCount() == 1));
        assertEquals("Choir practice moved to 7 pm", text(0));
        // The dialog is still shown after the list update, so its positive button can open the
        // notification's feature.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the click's startActivity run before the next started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void swipingDeletes() throws Exception {
        open("user-3", 2);
        // ItemTouchHelper keeps its callback in the private field mCallback; reflection reaches it
        // so onSwiped can be called directly, without a drag gesture. A rename of that field in
        // androidx makes this throw NoSuchFieldException.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        // The cast below takes item decoration 0 to be the ItemTouchHelper, because an attached
        // ItemTouchHelper is added to the list as an item decoration.
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(0)))
                .onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.RIGHT);
        // After the swipe, notification 7 is deleted on the server and one of the two rows is
        // left.
        assertTrue(waitFor(() -> "deleted".equals(server.notifications.state(7)) && list.getChildCount() == 1));
        // The row that was at position 1 moves up to position 0.
        assertEquals("Picture day is Thursday", text(0));
    }

    @Test
    public void readAllEmptiesTheInbox() throws Exception {
        // user-5 has one row, notification 11.
        open("user-5", 1);
        activity.findViewById(R.id.read_all).performClick();
        assertTrue(waitFor(() -> "read".equals(server.notifications.state(11))));
        // Once that only row is read, the list is empty and the no-message view replaces it.
        assertEmptyView();
    }

    @Test
    public void deleteAllAfterTheConfirmShowsTheEmptyView() throws Exception {
        open("user-4", 2);
        // Delete all asks first: right after the click, notification 9 is still unread, so nothing
        // is sent before the confirm.
        activity.findViewById(R.id.delete_all).performClick();
        assertEquals("unread", server.notifications.state(9));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirm deletes both rows of user-4, notifications 9 and 10.
        assertTrue(waitFor(() -> "deleted".equals(server.notifications.state(9)) && "deleted".equals(server.notifications.state(10))));
        assertEmptyView();
    }

    @Test
    public void pullingToRefreshAtTheTopReloads() throws Exception {
        open("user-6", 2);
        SwipeRefreshLayout refresh = activity.findViewById(R.id.notification_refresh);
        // The refresh layout must be enabled, because the pull is allowed only while the list is
        // at its top.
        assertTrue(refresh.isEnabled());
        // This marks notification 12 read straight on the server, outside the app, so only a
        // reload can show the change.
        HttpURLConnection readElsewhere = (HttpURLConnection) new URL(
                server.baseUrl() + "/notifications/101/12/read?end_user_id=user-6").openConnection();
        readElsewhere.setRequestMethod("PUT");
        // A 200 means the server took the change before the refresh starts.
        assertEquals(200, readElsewhere.getResponseCode());
        // The OnRefreshListener lives in SwipeRefreshLayout's private mListener field; calling
        // onRefresh does what a pull would do.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // The reload drops the row read elsewhere (2 rows to 1) and clears the refreshing spinner.
        assertTrue(waitFor(() -> list.getChildCount() == 1 && !refresh.isRefreshing()));
    }
}
