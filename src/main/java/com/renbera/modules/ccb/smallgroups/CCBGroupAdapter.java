/*
 * Shows one row per small group in an AdapterView, with the name, a schedule line and the area.
 * setData swaps the backing list and tells the view to redraw. getView reuses recycled rows by
 * keeping each row's binding in its root view's tag, so a row is inflated only when no recycled
 * view is offered.
 */
package com.renbera.modules.ccb.smallgroups;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renbera.general.databinding.CcbGroupRowBinding;
import com.renbera.modules.ccb.model.smallgroups.SmallGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of small groups: name, meeting day and time, area.
 */
public class CCBGroupAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<SmallGroup> groups = new ArrayList<SmallGroup>();

    public CCBGroupAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setData(List<SmallGroup> groups) {
        // A null list becomes an empty one, so getCount and getItem never touch null. A non-null
        // list is kept as given, so later changes to it show only after another setData.
        this.groups = groups == null ? new ArrayList<SmallGroup>() : groups;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public SmallGroup getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with a group after setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CcbGroupRowBinding row;
        if (convertView == null) {
            row = CcbGroupRowBinding.inflate(inflater, parent, false);
            // The binding is kept in the tag so that a recycled convertView gives it back on the
            // else branch without inflating again.
            row.getRoot().setTag(row);
        } else {
            row = (CcbGroupRowBinding) convertView.getTag();
        }
        SmallGroup group = getItem(position);
        // A missing name or area shows as a blank field instead of the text "null".
        row.groupRowName.setText(group.name == null ? "" : group.name);
        row.groupRowSchedule.setText(schedule(group));
        row.groupRowArea.setText(group.area_name == null ? "" : group.area_name);
        return row.getRoot();
    }

    private static String schedule(SmallGroup group) {
        String day = group.meet_day_name == null ? "" : group.meet_day_name;
        String time = group.meet_time_name == null ? "" : group.meet_time_name;
        // The comma appears only when both parts are present. For example, day "Tuesday" with no
        // time gives "Tuesday", both set give "Tuesday, 7:00 PM", and neither gives "".
        if (day.isEmpty() || time.isEmpty()) {
            return day + time;
        }
        return day + ", " + time;
    }
}
