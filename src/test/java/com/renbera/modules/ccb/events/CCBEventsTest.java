/*
 * Exercises the CCB event list, check-in form, event details and calendar screens through the Ccb
 * helpers, which open each screen against the stub CCB API and idle the main looper until loaders
 * finish and progress dialogs close. event() builds an Event dated today with optional start and
 * end times joined as "date time" strings. position() and marked() find a row by CCB id and check
 * whether its registered marker is visible. Results pass between screens as Robolectric records
 * them: the list starts check-in for a result, and the test feeds RESULT_OK back with
 * receiveResult to refresh the marks. Registrations the stub keeps are read directly to confirm a
 * cancellation reached the server.
 */
package com.renbera.modules.ccb.events;

import static com.renbera.modules.ccb.Ccb.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.*;

import com.renbera.TestServer;
import com.renbera.general.R;
import com.renbera.modules.ccb.calendar.CCBCalendarActivity;
import com.renbera.modules.ccb.model.events.*;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CalendarHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class CCBEventsTest {

    /**
     * Captured once per test so every built event and calendar check uses the same day.
     */
    private final LocalDate today = LocalDate.now();

    private Event event(String id, String start, String end) {
        Event e = new Event();
        e.event_name = new EventName();
        e.event_name.ccb_id = id;
        e.date = today.toString();
        // A null time stays null; otherwise it becomes "yyyy-mm-dd hh:mm:ss" using the event's
        // date at build time.
        e.start_time = start == null ? null : e.date + " " + start;
        e.end_time = end == null ? null : e.date + " " + end;
        return e;
    }

    /**
     * Returns -1 when no row has that CCB id, which the range checks in the tests rely on.
     */
    private static int position(ListView list, String ccbId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Event) list.getAdapter().getItem(i)).event_name.ccb_id.equals(ccbId)) return i;
        }
        return -1;
    }

    private static boolean marked(ListView list, int position) {
        // Passing a null convertView makes the adapter build a fresh row, so the marker reflects
        // the adapter's current data rather than a reused view.
        return list.getAdapter().getView(position, null, list).findViewById(R.id.event_row_registered).getVisibility() == View.VISIBLE;
    }

    @Test
    public void checkInFromTheListMarksTheEventAndCancelUnmarksIt() throws Exception {
        User user = new User();
        user.email = "dana@example.org";
        user.name = "Dana Doe";
        CCBEventsActivity events = open(CCBEventsActivity.class, intent(CCBEventsActivity.class).putExtra("User", user));
        // A null from settle() means no alert appeared while the list loaded.
        assertNull(settle());
        ListView list = events.findViewById(R.id.events_list);
        int worship = position(list, "101");
        assertTrue(worship >= 0 && position(list, "102") >= 0 && !marked(list, worship));

        list.performItemClick(null, worship, worship);
        // The list starts check-in for a result, so the intent is taken from the for-result queue
        // and passed back to receiveResult later.
        Intent checkinIntent = shadowOf(events).getNextStartedActivityForResult().intent;
        CCBCheckInActivity checkin = open(CCBCheckInActivity.class, checkinIntent);
        assertEquals("Dana Doe", ((TextView) checkin.findViewById(R.id.name)).getText().toString());
        // Email and event name come prefilled from the user and event and must not be editable.
        assertFalse(checkin.findViewById(R.id.email).isEnabled() || checkin.findViewById(R.id.eventname).isEnabled());
        // No fields are passed, so fill only taps the button.
        fill(checkin, R.id.checkin_button);
        assertEquals(Activity.RESULT_OK, shadowOf(checkin).getResultCode());
        assertTrue(checkin.isFinishing());

        shadowOf(events).receiveResult(checkinIntent, Activity.RESULT_OK, null);
        settle();
        assertTrue(marked(list, worship));
        assertFalse(marked(list, position(list, "102")));

        // Tapping a marked event again shows the already-registered alert; its positive button
        // cancels the registration, and the test waits until the row is unmarked.
        list.performItemClick(null, worship, worship);
        assertEquals(events.getString(R.string.ccb_already_registered), settle());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> !marked(list, worship));
        assertTrue(TestServer.get().ccb.registrations().stream().noneMatch(r -> r.email.equals(user.email)));

        // Pointing the base URL at "/none" makes the load fail with the server error alert.
        Intent nothing = intent(CCBEventsActivity.class).putExtra("com.renbera.modules.ccb.baseurl", TestServer.get().baseUrl() + "/none");
        open(CCBEventsActivity.class, nothing.putExtra("User", user));
        assertEquals(events.getString(R.string.ccb_error_server), settle());
    }

    @Test
    public void checkInValidatesTheFormAndShows1813WhenTheServiceRefuses() throws Exception {
        CCBCheckInActivity a = open(CCBCheckInActivity.class, intent(CCBCheckInActivity.class).putExtra("Events", event("999", null, null)));
        // The arrays are read in parallel, and each case spoils one field. Case 1 uses the event
        // name "Ga", giving event_name_too_short. The last case is fully valid but event "999"
        // still gives registration_failed. The loop order matches the order of the messages.
        String[] emails = {"x@y", "eve@example.org", "eve@example.org", "eve@example.org"};
        String[] eventNames = {"Gala", "Ga", "Gala", "Gala"};
        String[] names = {"Eve", "Eve", "Ev", "Eve"};
        int[] messages = {R.string.ccb_invalid_email, R.string.ccb_event_name_too_short,
                R.string.ccb_name_too_short, R.string.ccb_registration_failed};
        for (int i = 0; i < messages.length; i++) {
            assertEquals(a.getString(messages[i]), fill(a, R.id.checkin_button,
                    R.id.email, emails[i], R.id.eventname, eventNames[i], R.id.name, names[i]));
        }
        // No failed submission finishes the form.
        assertFalse(a.isFinishing());

        // Without an Events extra, a valid form still ends in registration_failed.
        CCBCheckInActivity noEvent = open(CCBCheckInActivity.class, intent(CCBCheckInActivity.class));
        assertEquals(a.getString(R.string.ccb_registration_failed), fill(noEvent, R.id.checkin_button,
                R.id.email, "eve@example.org", R.id.eventname, "Gala", R.id.name, "Eve"));
    }

    @Test
    public void detailsFormatDateAndTimeAndMailTheLeader() throws Exception {
        // The date is changed after event() built the times, so start_time still begins with
        // today's date; the date view shows the overridden date and the time view shows only the
        // times.
        Event e = event("101", "09:00:00", "10:30:00");
        e.event_name.value = "Sunday Worship";
        e.date = "2012-02-13";
        e.leader_email = "ben.leader@example.org";
        CCBEventDetailsActivity a = open(CCBEventDetailsActivity.class, intent(CCBEventDetailsActivity.class).putExtra("Events", e));
        assertEquals("Sunday Worship", ((TextView) a.findViewById(R.id.title)).getText().toString());
        assertEquals("Feb 13, 2012", ((TextView) a.findViewById(R.id.date)).getText().toString());
        // Times use a 12-hour clock with lower-case am and pm, joined by " - ".
        assertEquals("9:00 am - 10:30 am", ((TextView) a.findViewById(R.id.time)).getText().toString());
        a.findViewById(R.id.leader).performClick();
        // Tapping the leader starts an email intent whose first EXTRA_EMAIL address is the
        // leader's.
        assertEquals(e.leader_email, shadowOf(a).getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // With only a start time, getTimeStr gives the start; with only an end time, it gives the
        // end.
        assertEquals("2:05 pm", CCBEventDetailsActivity.getTimeStr(event("1", "14:05:00", null)));
        assertEquals("9:30 pm", CCBEventDetailsActivity.getTimeStr(event("1", null, "21:30:00")));
    }

    private static Date day(LocalDate day) {
        // java.sql.Date.valueOf gives the start of that day in the local zone, matching the
        // calendar's date keys.
        return java.sql.Date.valueOf(day);
    }

    private static int mark(CaldroidFragment calendar, LocalDate day) {
        // Looks up the drawable set as that day's background and returns the resource id it was
        // created from.
        return shadowOf(calendar.getBackgroundForDateTimeMap().get(CalendarHelper.convertDateToDateTime(day(day)))).getCreatedFromResId();
    }

    @Test
    public void calendarMarksDaysWithEventsAndOpensTheTappedDaysEvents() throws Exception {
        CCBCalendarActivity a = open(CCBCalendarActivity.class, intent(CCBCalendarActivity.class));
        CaldroidFragment calendar = (CaldroidFragment) a.getSupportFragmentManager().findFragmentById(R.id.calendar_container);
        // Waits until today has a background, meaning the calendar's events have loaded.
        await(() -> calendar.getBackgroundForDateTimeMap().containsKey(CalendarHelper.convertDateToDateTime(day(today))));
        settle();
        assertEquals(R.drawable.ccb_cal_dot_bg_grey_today, mark(calendar, today));
        // Another day with events uses the plain grey dot. Day 12 is checked unless today is the
        // 12th, in which case day 20 is checked.
        assertEquals(R.drawable.ccb_cal_dot_bg_grey, mark(calendar, today.withDayOfMonth(today.getDayOfMonth() == 12 ? 20 : 12)));
        // Picks the smallest day that is not today, 5, 12, 20 or 28, so it should have no events.
        // For example, if today is the 1st, free moves from 1 to 2.
        int free = 1;
        while (Arrays.asList(today.getDayOfMonth(), 5, 12, 20, Math.min(28, today.lengthOfMonth())).contains(free)) free++;
        // The listener is called directly with a null view, as the calendar would call it on a
        // tap.
        calendar.getCaldroidListener().onSelectDate(day(today.withDayOfMonth(free)), null);
        assertEquals(a.getString(R.string.ccb_no_events_that_day), settle());

        calendar.getCaldroidListener().onSelectDate(day(today), null);
        CCBCalendarEventsActivity dayEvents = open(CCBCalendarEventsActivity.class, shadowOf(a).getNextStartedActivity());
        ListView list = dayEvents.findViewById(R.id.events_list);
        Event first = (Event) list.getAdapter().getItem(0);
        assertEquals(today.toString(), first.date);
        list.performItemClick(null, 0, 0);
        // The tapped row's Event must be the one passed to the details screen under EVENT_EXTRA.
        assertEquals(first, shadowOf(dayEvents).getNextStartedActivity().getSerializableExtra(CCBEventDetailsActivity.EVENT_EXTRA));
    }
}
