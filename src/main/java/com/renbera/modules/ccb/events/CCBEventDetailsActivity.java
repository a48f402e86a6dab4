/*
 * Displays one event passed under the "Events" extra as labelled text fields, an HTML description
 * in a WebView and a leader entry. When the event has a leader email, tapping the leader opens a
 * send intent addressed to it. The layout is chosen from the source extra. The static date and
 * time formatters take an Event and return empty strings for missing values.
 */
package com.renbera.modules.ccb.events;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.renbera.general.R;
import com.renbera.general.base.FeatureActivity;
import com.renbera.general.databinding.CcbCalEventdetailsActivityBinding;
import com.renbera.modules.ccb.model.events.Event;
import com.renbera.modules.ccb.model.events.EventName;

import hirondelle.date4j.DateTime;

import java.util.Locale;

public class CCBEventDetailsActivity extends FeatureActivity<CcbCalEventdetailsActivityBinding>
    implements View.OnClickListener {

    public static final String TAG = CCBEventDetailsActivity.class.getName();

    public static final String EVENT_EXTRA = "Events";
    public static final String SOURCE_EXTRA = "EventDetailsSource";
    /**
     * Value a caller puts under SOURCE_EXTRA to select the calendar layout in getLayoutRes.
     */
    public static final Integer CALENDAR_AS_SOURCE = 1826;

    private Event event = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        event = (Event) intent.getSerializableExtra(EVENT_EXTRA);

        // Without an event nothing is filled in and no leader click listener is set.
        if (event == null) {
            return;
        }

        String dateStr = getDateStr(event);
        String timeStr = getTimeStr(event);

        // An empty EventName is substituted so the title and the email subject in onClick can read
        // event_name.value without a null check on event_name.
        if (event.event_name == null) {
            event.event_name = new EventName();
        }

        ((TextView) findViewById(com.caldroid.R.id.title)).setText(event.event_name.value == null ? ""
                : event.event_name.value);

        ((TextView) findViewById(R.id.datelbl)).setText("date");
        ((TextView) findViewById(R.id.date)).setText(dateStr);
        ((TextView) findViewById(R.id.timelbl)).setText("time");
        ((TextView) findViewById(com.caldroid.R.id.time)).setText(timeStr);

        ((TextView) findViewById(R.id.locationlbl)).setText("location");
        ((TextView) findViewById(R.id.location)).setText(event.location == null ? "" : event.location);

        ((TextView) findViewById(R.id.typelbl)).setText("type");
        ((TextView) findViewById(R.id.type)).setText(event.event_type == null ? "" : event.event_type);
        ((TextView) findViewById(R.id.grouplbl)).setText("group");
        ((TextView) findViewById(R.id.group)).setText(event.group_name == null ? "" : event.group_name);
        ((TextView) findViewById(R.id.leaderlbl)).setText("leader");
        ((TextView) findViewById(R.id.leader))
                .setText(event.leader_name != null ? event.leader_name : "");

        // The HTML is base64-encoded and loaded with the "base64" encoding so WebView takes the
        // markup as given rather than as URL-encoded text; events without a description leave the
        // WebView empty.
        if (event.event_description != null) {
            WebView description = findViewById(R.id.description);
            String encodedDescription = Base64.encodeToString(event.event_description.getBytes(), Base64.NO_PADDING);
            ((WebView) findViewById(R.id.description)).loadData(encodedDescription, "text/html; charset=UTF-8", "base64");
        }
        // The transparent background is set whether or not a description was loaded.
        findViewById(R.id.description).setBackgroundColor(Color.TRANSPARENT);

        // With no leader email the field's drawables are removed and it gets no listener, so
        // onClick is reached only when leader_email is set.
        if (event.leader_email == null) {
            ((TextView) findViewById(R.id.leader)).setCompoundDrawables(null, null, null, null);
        } else {
            View leader = findViewById(R.id.leader);
            leader.setOnClickListener(this);
        }

    }

    @Override
    protected int getLayoutRes() {
        Intent intent = getIntent();
        // A missing source extra reads as -1, which never equals 1826, so the plain event details
        // layout is used.
        if (CALENDAR_AS_SOURCE.intValue() == intent.getIntExtra(SOURCE_EXTRA, -1)) {
            return R.layout.ccb_cal_eventdetails_activity;
        }
        return R.layout.ccb_eventdetails_activity;
    }

    @Override
    public DrawerLayout getNavigationDrawer() {
        return null;
    }

    @Override
    public RecyclerView getNavigationList() {
        return null;
    }

    @Override
    public void inflateViewBinding() {
        binding = CcbCalEventdetailsActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    /**
     * The date goes to date4j DateTime and is printed as month abbreviation, unpadded day and
     * four-digit year; a null date gives an empty string.
     */
    public static String getDateStr(Event event) {
        if (event.date == null) {
            return "";
        }

        DateTime dt = new DateTime(event.date);
        String dateStr = dt.format("MMM D, YYYY", Locale.US); // Feb 13, 2012
        return dateStr;
    }

    /**
     * Each present time is printed in 12-hour form with a lowercased am/pm suffix, joined by " - "
     * only when both exist. For example, start 14:30 and end 16:00 give "2:30 pm - 4:00 pm", an
     * end of 09:15 alone gives "9:15 am", and neither gives an empty string.
     */
    public static String getTimeStr(Event event) {
        String timeStr = "";
        if (event.start_time != null) {

            DateTime dt = new DateTime(event.start_time);
            String starttimeStr = dt.format("h12:mm", Locale.US);
            String ampm = dt.format(" a", Locale.US);
            timeStr += starttimeStr + ampm.toLowerCase();
        }
        if (event.end_time != null) {

            DateTime dt = new DateTime(event.end_time);

            if (event.start_time != null) {
                timeStr += " - ";
            }

            String endtimeStr = dt.format("h12:mm", Locale.US);
            String ampm = dt.format(" a", Locale.US);
            timeStr += endtimeStr + ampm.toLowerCase();
        }
        return timeStr;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        // Only the leader view is given this listener, and only when the event has a leader email.
        int i = v.getId();
        if (i == R.id.leader) {
            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{event.leader_email});
            // The subject is "Re: " plus the same event name value shown in the title.
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Re: " + event.event_name.value);
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");

            startActivity(emailIntent);
            // Loader 0 is destroyed after the mail intent is started.
            getSupportLoaderManager().destroyLoader(0);
        }
    }

}
