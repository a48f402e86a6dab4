/*
 * Robolectric tests for the issue-report screen, reached from the drawer. open checks that the
 * drawer's "Report an Issue" row, through TestServer.tapInDrawer, gives an intent for
 * ReportActivity, then runs the activity with that intent. send fills the email and issue fields,
 * taps send and idles the looper. received looks through the StubServer's log entries for one
 * carrying the given email. One test sends a valid report and the other checks that bad addresses
 * are refused.
 */
package com.renbera.modules.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.renbera.TestServer;
import com.renbera.general.R;
import com.renbera.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    private final StubServer server = TestServer.get();

    /** The report screen as the drawer's "Report an Issue" row opens it. */
    private ReportActivity open() throws Exception {
        Intent intent = TestServer.tapInDrawer("Report an Issue");
        assertEquals(ReportActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible.
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        // Idles work posted while the activity came up, so the form is ready before the test types
        // into it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void send(ReportActivity activity, String email, String issue) {
        ((EditText) activity.findViewById(R.id.edit_email_text)).setText(email);
        ((EditText) activity.findViewById(R.id.edit_issue_text)).setText(issue);
        activity.findViewById(R.id.send_button).performClick();
        // Idling lets a toast or dialog raised by the click show before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean received(String email) {
        List<JsonObject> entries = server.logs.entries();
        // Entries without an email are skipped, because get("email") on them gives null and
        // getAsString would then throw.
        return entries.stream().anyMatch(e -> e.has("email") && email.equals(e.get("email").getAsString()));
    }

    @Test
    public void validReportReachesTheLogIntakeAndClearsTheForm() throws Exception {
        ReportActivity activity = open();
        assertEquals(activity.getString(R.string.report_an_issue), activity.getTitle().toString());
        send(activity, "pat@school.org", "The calendar is empty");

        // The entry is awaited, not read at once, because it may reach the server after send
        // returns.
        assertTrue(TestServer.waitFor(() -> received("pat@school.org")));
        // reduce keeps the last entry with an email in the list's order.
        JsonObject entry = server.logs.entries().stream().filter(e -> e.has("email")).reduce((a, b) -> b).get();
        assertEquals("The calendar is empty", entry.get("message").getAsString());
        // A sent report raises a dialog titled "Message Sent!".
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Message Sent!", shadowOf(dialog).getTitle().toString());
        // Both fields are cleared after a successful send.
        assertEquals("", ((EditText) activity.findViewById(R.id.edit_email_text)).getText().toString());
        assertEquals("", ((EditText) activity.findViewById(R.id.edit_issue_text)).getText().toString());
    }

    @Test
    public void malformedOrBlankEmailIsRefusedAndNothingIsSent() throws Exception {
        ReportActivity activity = open();
        // An address without a valid form is refused with a toast.
        send(activity, "not-an-address", "Broken");
        assertEquals("Please enter a valid email address.", ShadowToast.getTextOfLatestToast());
        // So is an email of spaces only, which gives the same toast text.
        send(activity, "   ", "Broken");
        assertEquals("Please enter a valid email address.", ShadowToast.getTextOfLatestToast());

        // waitFor has to end false here, so this line waits until TestServer.waitFor gives up; it
        // checks that no entry with the malformed address arrived.
        assertFalse(TestServer.waitFor(() -> received("not-an-address")));
        // A refused send keeps the issue text, unlike a successful one, which clears the form.
        assertEquals("Broken", ((EditText) activity.findViewById(R.id.edit_issue_text)).getText().toString());
    }
}
