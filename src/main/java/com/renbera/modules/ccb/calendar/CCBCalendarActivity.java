/*
 * Shows a month calendar that marks the days that have events, and opens a list of one day's
 * events when such a day is tapped. Each month shown starts a loader request that carries the
 * credentials from the launching intent plus the month and year. When a result arrives, its events
 * are grouped by parsed date into a map that the tap handler also reads, and the calendar cells
 * are repainted. On a month change, the previous month's days are first painted white, then the
 * current month and year fields, which both the tap handler and the painting read, are updated.
 * Every request reuses loader id 0, so restarting it replaces any earlier month's load.
 */
package com.renbera.modules.ccb.calendar;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import com.renbera.general.R;
import com.renbera.general.base.FeatureActivity;
import com.renbera.general.databinding.CcbCalendarActivityBinding;
import com.renbera.modules.ccb.CCBDialogHandler;
import com.renbera.modules.ccb.events.CCBCalendarEventsActivity;
import com.renbera.modules.ccb.model.events.Event;
import com.renbera.modules.ccb.model.messages.EventsRestMessage;
import com.renbera.modules.ccb.model.messages.RestMessage;
import com.renbera.modules.ccb.model.messages.response.EventsResponse;
import com.renbera.modules.ccb.service.CCBLoader;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import hirondelle.date4j.DateTime;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class CCBCalendarActivity extends FeatureActivity<CcbCalendarActivityBinding> implements LoaderManager.LoaderCallbacks<RestMessage>
{
    public static final String TAG = "com.renbera.modules.ccb.calendar.CCBCalendarActivity";

    public static final String MONTH_EXTRA = "MonthExtra";
    public static final String YEAR_EXTRA = "YearExtra";

    /**
     * Created fresh in onCreate, then either restored from the saved bundle or given the current
     * month as its arguments; organizeEvents and unmarkPreviousMonth paint its cells.
     */
    private CaldroidFragment caldroidFragment;

    protected ProgressDialog progressDialog;
    /**
     * Most recent loader result; organizeEvents reads its items right after onLoadFinished stores
     * it.
     */
    private EventsRestMessage eventsMessage = null;

    private CCBDialogHandler dialogHandler = new CCBDialogHandler(this);

    /**
     * Keys are local-midnight dates parsed from each event's date string. The map is never
     * cleared, so events from every month loaded so far stay in it and are repainted on each load.
     * onSelectDate finds a day's list by Date equality, so the tapped date must denote the same
     * instant as the parsed key.
     */
    private HashMap<Date, List<Event>> eventsByDate = new HashMap<Date, List<Event>>();

    /**
     * -1 means no month has been shown yet, and unmarkPreviousMonth skips negative values;
     * onChangeMonth sets both fields from Caldroid's 1-based month.
     */
    private int currentMonth = -1;
    private int currentYear = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        TextView tv = findViewById(R.id.ccb_calendar_title);
        tv.setText(getIntent().getStringExtra("com.renbera.modules.ccb.title"));

        caldroidFragment = new CaldroidFragment();
        if (savedInstanceState != null) 
        {
            caldroidFragment.restoreStatesFromKey(savedInstanceState, "CALDROID_SAVED_STATE");
        }
        else
        {
            Bundle args = new Bundle();
            Calendar cal = Calendar.getInstance();
            // Calendar.MONTH is 0-based and Caldroid expects 1-based, so March (2) is passed as 3.
            args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
            args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
            args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true);
            args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, true);
            caldroidFragment.setArguments(args);
        }
        
        Calendar cal = Calendar.getInstance();
        // Runs on every create, including after a restore, so the first load has no progress
        // dialog. The loader takes the month 1-based, as Caldroid numbers it.
        loadMonthEvents(cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR));

        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.calendar_container, caldroidFragment);
        t.commit();

        final CaldroidListener listener = new CaldroidListener() 
        {
            // Set when a date outside the shown month is tapped, so the month change caused by moveToDate skips the reload.
            private boolean hackToSkipSecondReload = false;
            
            @Override
            public void onSelectDate(Date date, View view) 
            {
                // date4j months are 1-based, so the result compares directly with currentMonth as
                // set by onChangeMonth.
                DateTime dt = DateTime.forInstant(date.getTime(), TimeZone.getDefault());
                
                // Only taps inside the shown month open events; other taps only navigate.
                if (currentMonth == dt.getMonth() && currentYear == dt.getYear())
                {
                    List<Event> events = eventsByDate.get(date);
                    if (events == null || events.size() <= 0)
                    {
                        dialogHandler.sendEmptyMessage(CCBDialogHandler.NO_EVENTS_THAT_DAY);
                    }
                    else
                    {
                        EventsRestMessage eventMessage = new EventsRestMessage();
                        eventMessage.response = new EventsResponse();
                        eventMessage.response.items = events;
        
                        Intent intent = new Intent(CCBCalendarActivity.this, CCBCalendarEventsActivity.class);
                        intent.putExtra(CCBCalendarEventsActivity.EVENTS_EXTRA, eventMessage);
    
                        String title = getIntent().getExtras().getString("com.renbera.modules.ccb.title");
                        if (title != null)
                        {
                            intent.putExtra("com.renbera.modules.ccb.title", title);
                        }
    
                        String id = getIntent().getExtras().getString("com.renbera.modules.id");
                        if (id != null)
                        {
                            intent.putExtra("com.renbera.modules.id", id);
                        }
    
                        // Copies the three credential extras so the events screen can make its own
                        // requests.
                        authenticate(getIntent(), intent);
    
                        closeProgressDialog();
                        startActivity(intent);
                        // Destroying loader 0 drops any month load still pending, so its result is
                        // not delivered to onLoadFinished.
                        getSupportLoaderManager().destroyLoader(0);
                    }
                }
                else
                {
                    hackToSkipSecondReload = true;
                    // The tapped date's events are not opened here; once its month is shown, a
                    // second tap on the date opens them.
                    caldroidFragment.moveToDate(date);
                }
            }

            @Override
            public void onChangeMonth(int month, int year) 
            {
                // Runs before the fields change so that it clears the month being left; on the
                // first call both are -1 and it returns at once.
                unmarkPreviousMonth(currentMonth, currentYear);
                currentMonth = month;
                currentYear = year;
                // When the flag is set, no load starts, so the newly shown month keeps whatever
                // backgrounds earlier loads set.
                if (hackToSkipSecondReload)
                {
                    hackToSkipSecondReload = false;
                }
                else
                {
                    // The dialog is closed in onLoadFinished, or by a tap that opens a day's
                    // events.
                    openProgressDialog();
                    loadMonthEvents(month, year);
                }
            }

            @Override
            public void onLongClickDate(Date date, View view) {
            }

            @Override
            public void onCaldroidViewCreated()
            {
            }
        };
        
        caldroidFragment.setCaldroidListener(listener);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.ccb_calendar_activity;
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
        this.binding = CcbCalendarActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) 
    {
        super.onSaveInstanceState(outState);

        if (caldroidFragment != null) {
            caldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
        }
    }
    
    
    /**
     * month is 1-based. Credentials, request type, month and year travel in one bundle to
     * CCBLoader. restartLoader replaces any loader already under id 0, so only the latest month's
     * result reaches onLoadFinished.
     */
    private void loadMonthEvents(int month, int year)
    {
        Bundle b = getAuthenticatedBundle(getIntent());

        // The request type is stored as its enum ordinal; the loader side maps it back to the
        // type.
        b.putInt("RequestType", CCBLoader.RequestType.CALENDAR_LIST.ordinal());
        b.putInt(MONTH_EXTRA, month);
        b.putInt(YEAR_EXTRA, year);
        getSupportLoaderManager().restartLoader(0, b, this);
    }

    @Override
    public Loader<RestMessage> onCreateLoader(int id, Bundle args) 
    {
        return new CCBLoader(this, args);
    }

    @Override
    public void onLoadFinished(Loader<RestMessage> loader, RestMessage msg) 
    {
        // The cast runs before the null check; it succeeds on null, which the next branch then
        // reports as a server error.
        eventsMessage = (EventsRestMessage) msg;

        closeProgressDialog();
        if (msg == null)
        {
            dialogHandler.sendEmptyMessage(CCBDialogHandler.SERVER_ERROR);
        }
        else
        {
            // When errors are present, the items are not read and no painting happens.
            if (eventsMessage.response.errors != null)
            {
                Message m = CCBDialogHandler.getMessage(eventsMessage.response);
                dialogHandler.sendMessage(m);
            }
            else
            {
                organizeEvents();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<RestMessage> loader) 
    {
    }

    
    /**
     * month is 1-based. For a 30-day month, day 1 is painted first, then the loop runs while 30 >
     * day and paints days 2 through 30, 30 cells in all.
     */
    private void unmarkPreviousMonth(int month, int year)
    {
        if (month < 0 || year < 0)
        {
            return;
        }
        
        DateTime dt = DateTime.forDateOnly(year, month, 1);
        DateTime eomDt = dt.getEndOfMonth();
        
        // The loop below advances before painting, so day 1 is painted here.
        caldroidFragment.setBackgroundDrawableForDate(
            getResources().getDrawable(R.drawable.ccb_cal_bg_white), new Date(dt.getMilliseconds(TimeZone.getDefault())));
        while (eomDt.getDay() > dt.getDay())
        {
            dt = dt.plusDays(1);
            caldroidFragment.setBackgroundDrawableForDate(
                getResources().getDrawable(R.drawable.ccb_cal_bg_white), new Date(dt.getMilliseconds(TimeZone.getDefault())));
        }
    }
    
    /**
     * Parses in the default time zone, so each event date becomes local midnight, the same instant
     * that the today check and the map keys use.
     */
    DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    
    private void organizeEvents()    
    {
        if (caldroidFragment != null)
        {
            Event e;
            Date d = null;
            List<Event> events;
            for (Iterator<Event> iter = eventsMessage.response.items.iterator(); iter.hasNext();)
            {
                e=iter.next();
                
                try
                {
                    // An event whose date string does not parse is skipped and gets no mark.
                    d = df.parse(e.date);
                }
                catch(Exception ex)
                {
                    continue;
                }
    
                events = eventsByDate.get(d);
                if (events == null)
                {
                    events = new ArrayList<Event>();
                }
                // Duplicates, judged by Event.equals, are added only once, so loading the same
                // month again does not double a day's list.
                if (!events.contains(e))
                {
                    events.add(e);
                }
                eventsByDate.put(d, events);
            }
            
            // Today is painted plain grey before the loop, so if today has events, the loop
            // replaces it with the dotted grey-today variant.
            DateTime today = DateTime.today(TimeZone.getDefault());
            Date currentDate = new Date(today.getMilliseconds(TimeZone.getDefault()));
            caldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.ccb_cal_bg_grey_today), currentDate);
            
            for (Map.Entry<Date, List<Event>> entry : eventsByDate.entrySet())
            {
                List<Event> dateEvents = entry.getValue();
                if (dateEvents != null && dateEvents.size() > 0)
                {
                    Date date = entry.getKey();
                    // Both sides are local midnight, so an equal compare means the same calendar
                    // day.
                    if (date.compareTo(currentDate) == 0)
                    {
                        caldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.ccb_cal_dot_bg_grey_today), date);
                    }
                    else
                    {
                        // Dates outside the shown month, such as days kept from earlier loads or
                        // the six-week grid's leading and trailing days, get the white-dot
                        // background.
                        if (isInCurrentMonth(date))
                        {
                            caldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.ccb_cal_dot_bg_grey), date);
                        }
                        else
                        {
                            caldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.ccb_cal_dot_bg_white), date);
                        }
                        
                    }
                } 
            }
            
            // The background changes do not show until the view is refreshed.
            caldroidFragment.refreshView();
        }
    }
    
    /**
     * Converts to date4j so that the 1-based month matches currentMonth; the conversion uses the
     * default time zone, as parsing does.
     */
    private boolean isInCurrentMonth(Date date)
    {
        DateTime dt = DateTime.forInstant(date.getTime(), TimeZone.getDefault());
        return (dt.getMonth() == currentMonth && dt.getYear() == currentYear);
    }
    
    
    private void openProgressDialog()
    {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
    }
    
    /**
     * Safe to call when no dialog is open; the field is cleared so that a second call does
     * nothing.
     */
    private void closeProgressDialog()
    {
        if (progressDialog != null)
        {
            progressDialog.cancel();        
            progressDialog = null;
        }
    }

    /**
     * A null intent yields an empty bundle, so the loader then gets no credentials but still gets
     * the request type, month and year.
     */
    private Bundle getAuthenticatedBundle(Intent intent) 
    {
        Bundle b = new Bundle();
        if (intent == null) { return b; }
        b.putString("Username", intent.getStringExtra("com.renbera.modules.ccb.username"));
        b.putString("Password", intent.getStringExtra("com.renbera.modules.ccb.password"));
        b.putString("BaseUrl", intent.getStringExtra("com.renbera.modules.ccb.baseurl"));
        return b;
    }
    
    /**
     * Copies the credentials under the same keys they were read from, so the next screen reads
     * them the way this one does.
     */
    private void authenticate(Intent source, Intent destination)
    {
        destination.putExtra("com.renbera.modules.ccb.baseurl", source.getStringExtra("com.renbera.modules.ccb.baseurl"));
        destination.putExtra("com.renbera.modules.ccb.password", source.getStringExtra("com.renbera.modules.ccb.password"));
        destination.putExtra("com.renbera.modules.ccb.username", source.getStringExtra("com.renbera.modules.ccb.username"));
    }
}
