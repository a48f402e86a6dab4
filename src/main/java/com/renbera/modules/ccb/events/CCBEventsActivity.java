/*
 * Lists events fetched through a CCBLoader and, for a known user, marks the ones the user is
 * already registered for. Every request shares loader id 0. onCreate starts the events list, and
 * its result stores the list and calls setupUi, which binds the adapter and, when a user was
 * passed, requests that user's registrations. onLoadFinished tells the three request types apart
 * by reading RequestType back from the loader's bundle. Tapping an event opens the details screen
 * when there is no user, the check-in screen for an unregistered event, or an already-registered
 * dialog otherwise. Returning from check-in reruns setupUi, and undoCheckin sends a cancellation
 * whose 200 reply clears that event's flag.
 */
package com.renbera.modules.ccb.events;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import com.renbera.general.R;
import com.renbera.general.base.FeatureActivity;
import com.renbera.general.databinding.CcbCheckinEventsActivityBinding;
import com.renbera.modules.ccb.CCBDialogHandler;
import com.renbera.modules.ccb.model.events.Attendance;
import com.renbera.modules.ccb.model.events.CheckIn;
import com.renbera.modules.ccb.model.events.Event;
import com.renbera.modules.ccb.model.events.User;
import com.renbera.modules.ccb.model.messages.AirealRestMessage;
import com.renbera.modules.ccb.model.messages.EventsRestMessage;
import com.renbera.modules.ccb.model.messages.RestMessage;
import com.renbera.modules.ccb.service.CCBLoader;

import java.net.HttpURLConnection;
import java.util.List;

public class CCBEventsActivity extends FeatureActivity<CcbCheckinEventsActivityBinding>
    implements LoaderManager.LoaderCallbacks<RestMessage>, AdapterView.OnItemClickListener {
    public static final String BUNDLE_EVENT_ID = "EventId";
    public static final String BUNDLE_EVENT_ITEM = "Event";
    /**
     * The "User" key is also what CCBCheckInActivity reads its user from.
     */
    public static final String BUNDLE_USER_ITEM = "User";
    public static final String BUNDLE_SELECTED_ITEM = "SelectedItem";
    public static final String TAG = CCBEventsActivity.class.getName();

    public static final String USER_EXTRA = "UserExtra";
    public static final String CCB_ID_EXTRA = "CCBIdExtra";
    public static final String AIREAL_ID_EXTRA = "AirealIdExtra";
    public static final String CHECKIN_EVENT_EXTRA = "CheckInEventExtra";
    public static final String EVENTS_EXTRA = "EventsExtra";


    /**
     * Passed with the check-in launch; onActivityResult reloads whatever code or result comes
     * back.
     */
    public static final int REQUEST_CODE = 546;

    /**
     * Read from the "User" extra. Null sends item taps to the details screen and skips the
     * registration lookup.
     */
    private User user;
    /**
     * Last events-list result; registration and cancellation results share checkinMessage.
     */
    private EventsRestMessage eventsMessage = null;
    private AirealRestMessage checkinMessage = null;

    private ProgressDialog progressDialog;
    private CCBDialogHandler dialogHandler = new CCBDialogHandler(this);

    private ListView eventsList;
    /**
     * A new adapter is created on every setupUi call.
     */
    private CCBEventsAdapter eventsAdapter;

    /**
     * The list the adapter shows. It is set from the events response and changed in place by the
     * registration results, so adapter positions index it directly.
     */
    private List<Event> events = null;
    private List<Attendance> attendances = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        user = (User) intent.getSerializableExtra(BUNDLE_USER_ITEM);
        setupFromLogin();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.ccb_checkin_events_activity;
    }

    @Override
    public RecyclerView getNavigationList() {
        return binding.navigationContent.rightDrawer;
    }

    @Override
    public DrawerLayout getNavigationDrawer() {
        return binding.navigationDrawer;
    }

    @Override
    public void inflateViewBinding() {
        binding = CcbCheckinEventsActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    /**
     * Opens the progress dialog that the events result closes in onLoadFinished.
     */
    public void setupFromLogin() {

        openProgressDialog();

        // This local hides the eventsList field, which is assigned only in setupUi.
        ListView eventsList = binding.eventsList;
        eventsList.setOnItemClickListener(this);

        // create the bundle
        Bundle loaderBundle = getAuthenticatedBundle(getIntent());

        // add the request type
        loaderBundle.putInt("RequestType", CCBLoader.RequestType.EVENTS_LIST.ordinal());

        // finally prepare for a loader to callback and restart with the desired params;
        LoaderManager.getInstance(this).restartLoader(0, loaderBundle, this);
    }

    /**
     * Matching uses events.contains and indexOf, so an event is marked when the equals of the
     * model types pairs it with a check-in. The matched event is flagged and given the check-in's
     * aireal_id, which undoCheckin later sends. A null list or message leaves the flags unchanged.
     */
    private void showRegistrations(AirealRestMessage checkinMessage) {
        if (events == null) {
            return;
        }
        if ((checkinMessage == null) || (checkinMessage.list == null)) {
            return;
        }
        List<CheckIn> checkins = checkinMessage.list;

        for (CheckIn checkin : checkins) {
            if (events.contains(checkin)) {
                int index = events.indexOf(checkin);
                Event e = events.get(index);
                e.isRegistered = true;
                e.aireal_id = checkin.aireal_id;
            }
        }

        // tell the adapter that the content changed
        eventsAdapter.notifyDataSetChanged();
        // make the list redraw itself
        eventsList.invalidateViews();

    }

    /**
     * Flags on this.events are cleared first, so only events confirmed by the following
     * registration lookup end up flagged; the list is then bound to a new adapter. Called from
     * onActivityResult with the current list, this re-queries the registrations after a check-in.
     */
    public void setupUi(List<Event> events) {

        if (events == null) {
            return;
        }

        // clear the registration flags before reloading the registrations
        for (Event event : this.events) {
            event.isRegistered = false;
        }
        this.eventsList = findViewById(R.id.events_list);
        eventsAdapter = new CCBEventsAdapter(this);
        // set the adapter with the data

        eventsAdapter.setData(events);
        eventsList.setAdapter(eventsAdapter);
        eventsList.setOnItemClickListener(this);

        // registrations can only be looked up for a known user
        if (user == null) {
            return;
        }

        // now get the events that have already registered for

        openProgressDialog();

        // create the bundle
        Bundle loaderBundle = getAuthenticatedBundle(getIntent());
        // The registration lookup is keyed by the user's email.
        loaderBundle.putString("AirealEmail", user.email);

        // queue the request
        loaderBundle.putInt("RequestType", CCBLoader.RequestType.AIREAL_EVENT_LISTREGISTRATIONS.ordinal());

        // finally prepare for a loader to callback and restart with the desired params;
        LoaderManager.getInstance(this).restartLoader(0, loaderBundle, this);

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
    public Loader<RestMessage> onCreateLoader(int id, Bundle args) {
        return new CCBLoader(this, args);
    }

    @Override
    public void onLoadFinished(Loader<RestMessage> loader, RestMessage data) {
        // Closed first for every request type, before the result is examined.
        closeProgressDialog();

        // A null result shows one dialog here and goes no further.
        if (null == data) {
            dialogHandler.sendEmptyMessage(CCBDialogHandler.SERVER_ERROR);
            return;
        }

        // get the group request from the bundle to check if unpacking was done correctly
        CCBLoader ccb = (CCBLoader) loader;
        Bundle extras = ccb.getBundle();
        // The loader keeps the bundle it was started with, so the request type stored there tells
        // which of the three requests this result answers.
        CCBLoader.RequestType requestType = CCBLoader.RequestType.getType(extras.getInt("RequestType"));

        if (requestType == CCBLoader.RequestType.EVENTS_LIST) {
            eventsMessage = (EventsRestMessage) data;

            if (eventsMessage == null) {
                return;
            }
            // Response errors come first and show their own message. A missing or empty item list
            // is treated as a server error. Only a non-empty list is stored and displayed.
            if (eventsMessage.response.errors != null) {
                Message msg = CCBDialogHandler.getMessage(eventsMessage.response);
                dialogHandler.sendMessage(msg);
            } else if ((eventsMessage.response.items == null) || (eventsMessage.response.items.size() == 0)) {
                dialogHandler.sendEmptyMessage(CCBDialogHandler.SERVER_ERROR);
            } else {
                // Stored before setupUi, which clears the flags on this.events and so must see the
                // new list.
                this.events = eventsMessage.response.items;
                setupUi(eventsMessage.response.items); // this is the end of the response process
            }
        } else if (requestType == CCBLoader.RequestType.AIREAL_EVENT_LISTREGISTRATIONS) {

            checkinMessage = (AirealRestMessage) data;
            if (null == checkinMessage) {
                dialogHandler.sendEmptyMessage(CCBDialogHandler.SERVER_ERROR);
            } else {
                showRegistrations(checkinMessage);
            }
        } else if (requestType == CCBLoader.RequestType.AIREAL_EVENT_CANCELREGISTRATION) {

            checkinMessage = (AirealRestMessage) data;

            if (null == checkinMessage) {
                dialogHandler.sendEmptyMessage(CCBDialogHandler.SERVER_ERROR);
            } else {
                // show the error message if the return code is not 200
                if (checkinMessage.response.code() != HttpURLConnection.HTTP_OK) {
                    dialogHandler.sendEmptyMessage(CCBDialogHandler.REGISTRATION_FAILED);
                } else {   // for a 200 response - simply remove the registration icon from the event and update UI
                    // The Event is the one undoCheckin stored under "Event" in this loader's
                    // bundle.
                    Bundle b = ccb.getBundle();
                    Event e = (Event) b.getSerializable("Event");
                    e.isRegistered = false;

                    // tell the adapter that the content changed
                    eventsAdapter.notifyDataSetChanged();
                    // make the list redraw itself
                    eventsList.invalidateViews();
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<RestMessage> loader) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Without a user the list only shows details, and loader 0 is destroyed after the details
        // screen starts.
        if (user == null) {
            Intent eventsIntent = new Intent(this, CCBEventDetailsActivity.class);

            // add calendar profile information
            String moduleId = getIntent().getStringExtra("com.renbera.modules.id");
            eventsIntent.putExtra("com.renbera.modules.id", moduleId);

            // The "Events" key is what both the details and the check-in screens read.
            eventsIntent.putExtra(CCBEventDetailsActivity.EVENT_EXTRA, events.get(position));
            startActivity(eventsIntent);

            LoaderManager.getInstance(this).destroyLoader(0);

        } else if (!events.get(position).isRegistered) {
            Intent checkinIntent = new Intent(this, CCBCheckInActivity.class);

            // add calendar profile information
            String moduleId = getIntent().getStringExtra("com.renbera.modules.id");
            checkinIntent.putExtra("com.renbera.modules.id", moduleId);

            checkinIntent.putExtra(BUNDLE_USER_ITEM, user);
            checkinIntent.putExtra(CCBEventDetailsActivity.EVENT_EXTRA, events.get(position));
            // Connection extras are copied under their original keys so the check-in screen can
            // build its own loader bundle.
            authenticate(getIntent(), checkinIntent);
            startActivityForResult(checkinIntent, REQUEST_CODE);

        } else {
            // event is registered,so show already registered
            dialogHandler.sendMessage(CCBDialogHandler.getEventsMessage(position, CCBDialogHandler.ALREADY_REGISTERED));
        }

    }

    /**
     * Cancels the registration for the event at the given list position.
     */
    public void undoCheckin(int position) {
        // INVALID_POSITION is ignored; any other position must lie inside events.
        if (position == AdapterView.INVALID_POSITION) {
            return;
        }

        // create the bundle
        Bundle loaderBundle = getAuthenticatedBundle(getIntent());
        loaderBundle.putInt("RequestType", CCBLoader.RequestType.AIREAL_EVENT_CANCELREGISTRATION.ordinal());
        // aireal_id was set by showRegistrations when the registration was found.
        loaderBundle.putString("AirealEventIdAireal", events.get(position).aireal_id);
        // Stored so onLoadFinished can clear this event's flag after a 200 reply.
        loaderBundle.putSerializable("Event", events.get(position));

        // finally prepare for a loader to callback and restart with the desired params;
        LoaderManager.getInstance(this).restartLoader(0, loaderBundle, this);
    }


    /** show some feed back while loading and calling the api* */
    private void openProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
    }

    private void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    /**
     * Copies the three connection extras under the key names the loader bundle uses; a null intent
     * yields an empty bundle.
     */
    private Bundle getAuthenticatedBundle(Intent intent) {

        Bundle b = new Bundle();

        if (intent == null) {
            return b;
        }

        b.putString("Username", intent.getStringExtra("com.renbera.modules.ccb.username"));
        b.putString("Password", intent.getStringExtra("com.renbera.modules.ccb.password"));
        b.putString("BaseUrl", intent.getStringExtra("com.renbera.modules.ccb.baseurl"));

        return b;
    }

    /**
     * Writes the three extras under the same keys they were read from, so the receiving screen
     * finds them where this one did.
     */
    private void authenticate(Intent from, Intent to) {

        to.putExtra("com.renbera.modules.ccb.baseurl", from.getStringExtra("com.renbera.modules.ccb.baseurl"));
        to.putExtra("com.renbera.modules.ccb.password", from.getStringExtra("com.renbera.modules.ccb.password"));
        to.putExtra("com.renbera.modules.ccb.username", from.getStringExtra("com.renbera.modules.ccb.username"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any request and result code, including a cancelled check-in, and rebuilds the
        // adapter from the current list before the registrations are loaded again.
        setupUi(events);
    }
}
