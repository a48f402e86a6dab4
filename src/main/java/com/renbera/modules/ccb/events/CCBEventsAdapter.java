/*
 * Feeds a list one row per Event and reuses rows through the binding stored as each row's tag.
 * setData keeps the caller's list itself, not a copy, turns null into an empty list, and refreshes
 * the list. The date and time text comes from CCBEventDetailsActivity's formatters.
 */
package com.renbera.modules.ccb.events;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renbera.general.databinding.CcbEventsRowBinding;
import com.renbera.modules.ccb.model.events.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of events: name, date and time, location, and a "Registered" mark on the events the user
 * has registered for.
 */
public class CCBEventsAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<Event> events = new ArrayList<Event>();

    public CCBEventsAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setData(List<Event> events) {
        this.events = events == null ? new ArrayList<Event>() : events;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public Event getItem(int position) {
        return events.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids change whenever setData reorders or replaces the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CcbEventsRowBinding row;
        if (convertView == null) {
            row = CcbEventsRowBinding.inflate(inflater, parent, false);
            // The binding is kept in the root's tag, so a recycled convertView reuses its views
            // without inflating or looking them up again.
            row.getRoot().setTag(row);
        } else {
            row = (CcbEventsRowBinding) convertView.getTag();
        }
        Event event = getItem(position);
        // A missing name, or a name without a value, shows as an empty name.
        row.eventRowName.setText(event.event_name == null || event.event_name.value == null
                ? "" : event.event_name.value);
        String when = CCBEventDetailsActivity.getDateStr(event);
        String time = CCBEventDetailsActivity.getTimeStr(event);
        // The two parts are joined and an empty one is dropped. Date D and time T give "D, T", and
        // an empty date with time T gives "T".
        if (!time.isEmpty()) {
            when = when.isEmpty() ? time : when + ", " + time;
        }
        row.eventRowTime.setText(when);
        row.eventRowLocation.setText(event.location == null ? "" : event.location);
        // GONE rather than INVISIBLE, so unregistered rows leave no gap. Both states must be set
        // because recycled rows keep the previous event's mark.
        row.eventRowRegistered.setVisibility(event.isRegistered ? View.VISIBLE : View.GONE);
        return row.getRoot();
    }
}
