/*
 * Lists the events handed over by the calendar screen and opens a details screen for the tapped
 * event. The events arrive serialized in the launching intent under EVENTS_EXTRA, and onCreate
 * passes their items through setupFromCalendar to setupUi, which builds the list adapter. The
 * loader callbacks accept an EVENTS_LIST response and show its items the same way, or report
 * errors and empty results through the dialog handler. Item taps look up the events field by
 * position, and both paths set that field to the same list the adapter shows.
 */
package com.renbera.modules.ccb.events;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import com.renbera.general.R;
import com.renbera.general.base.FeatureActivity;
import com.renbera.general.databinding.CcbCalendarEventsActivityBinding;
import com.renbera.modules.ccb.CCBDialogHandler;
import com.renbera.modules.ccb.model.events.Event;
import com.renbera.modules.ccb.model.events.User;
import com.renbera.modules.ccb.model.messages.EventsRestMessage;
import com.renbera.modules.ccb.model.messages.RestMessage;
import com.renbera.modules.ccb.service.CCBLoader;

import java.util.List;

public class CCBCalendarEventsActivity extends FeatureActivity<CcbCalendarEventsActivityBinding> 
        implements LoaderManager.LoaderCallbacks<RestMessage>, AdapterView.OnItemClickListener
{
    public static final String TAG = "com.renbera.modules.ccb.events.CCBCalendarEventsActivity";
    
    public static final String EVENTS_EXTRA = "EventsExtra";
    
	private ListView eventsList;
	private User user;	
    private CCBEventsAdapter eventsAdapter;
    
    private EventsRestMessage eventsMessage = null;
    /**
     * Holds the same list that the adapter shows; onItemClick uses the clicked position as an
     * index into it.
     */
    private List<Event> events = null;
    
    private CCBDialogHandler dialogHandler = new CCBDialogHandler(this);
    
    @Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        
		Intent i = getIntent();
        user = (User) i.getSerializableExtra("User");
        
        // This local hides the field, so the field stays null until a loader result arrives.
        EventsRestMessage eventsMessage = (EventsRestMessage) i.getSerializableExtra(EVENTS_EXTRA);
        if (eventsMessage != null)
        {
            // If items is null, setupUi returns early and the list stays empty.
            setupFromCalendar(eventsMessage.response.items);
        }
        
        TextView tv = findViewById(R.id.events_activity_title);
        tv.setText(i.getStringExtra("com.renbera.modules.ccb.title"));
	}

	@Override
	public void inflateViewBinding() {

		this.binding = CcbCalendarEventsActivityBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
	}

	public void setupFromCalendar(List<Event> events)
    {
        // Registered here as well, because setupUi returns before setting a listener when events
        // is null.
        binding.eventsList.setOnItemClickListener(this);

        this.events = events;
        setupUi(events);
    }
	
	
	/**
	 * Each call makes a new adapter, replacing whatever the list showed before; a null list leaves
	 * the current contents in place.
	 */
	public void setupUi(List<Event> events)
    {
	    if (events == null)
        {
	        return;
	    }
	    
		eventsList = findViewById(R.id.events_list);
		eventsAdapter = new CCBEventsAdapter(this);
		eventsAdapter.setData(events);
		eventsList.setAdapter(eventsAdapter);
		eventsList.setOnItemClickListener(this);
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
	}
	
	
	@Override
	public void onStop() {
		super.onStop();
	}

    @Override
    public Loader<RestMessage> onCreateLoader(int id, Bundle args)
    {
        return new CCBLoader(this, args);
    }

    @Override
    public void onLoadFinished(Loader<RestMessage> loader, RestMessage msg)
    {
        if (msg == null)
        {
            dialogHandler.sendEmptyMessage(CCBDialogHandler.SERVER_ERROR);
            return;
        }
        
        // The request type is read back from the loader's own bundle; results of any other type
        // are ignored.
        Bundle b = ((CCBLoader) loader).getBundle();
        CCBLoader.RequestType requestType = CCBLoader.RequestType.getType(b.getInt("RequestType"));
        
        if (requestType == CCBLoader.RequestType.EVENTS_LIST)
        {
            eventsMessage = (EventsRestMessage) msg;
            
            if (eventsMessage.response.errors != null)
            {
                Message m = CCBDialogHandler.getMessage(eventsMessage.response);
                dialogHandler.sendMessage(m);
            }
            else if (eventsMessage.response.items == null || eventsMessage.response.items.size() == 0)
            {
                dialogHandler.sendEmptyMessage(CCBDialogHandler.SERVER_ERROR);
            }
            else
            {
                events = eventsMessage.response.items;
                setupUi(eventsMessage.response.items);
            }
        }
    }
    
    @Override
    public void onLoaderReset(Loader<RestMessage> loader)
    {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
    {
        Intent i = new Intent(this, CCBEventDetailsActivity.class);
        String identifier = getIntent().getStringExtra("com.renbera.modules.id");
        i.putExtra("com.renbera.modules.id", identifier);
        
        // Position indexes events directly, which holds because the adapter was given this same
        // list.
        i.putExtra("Events", events.get(position));
        i.putExtra("EventDetailsSource", CCBEventDetailsActivity.CALENDAR_AS_SOURCE);

        startActivity(i);
        // Drops loader 0 after the details screen starts, so a pending load does not update this
        // list.
        getSupportLoaderManager().destroyLoader(0);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.ccb_calendar_events_activity;
    }

    @Override
    public RecyclerView getNavigationList() {
        return binding.navigationContent.rightDrawer;
    }

    @Override
    public DrawerLayout getNavigationDrawer() {
        return binding.navigationDrawer;
    }
}
