/*
 * Supplies one text row per filter choice to an AdapterView. CCBQueryItemPopupFragment lists an
 * adapter of this type in its dialog, and getItem(which) turns a tap into the picked SmallGroup.
 * setData replaces the list and redraws. getView reuses recycled rows through the binding kept in
 * the row's tag.
 */
package com.renbera.modules.ccb.smallgroups;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renbera.general.databinding.CcbPopupRowBinding;
import com.renbera.modules.ccb.model.smallgroups.SmallGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The choices of one group finder filter (areas, days, times or types), by name.
 */
public class CCBPopupListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<SmallGroup> items = new ArrayList<SmallGroup>();

    public CCBPopupListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setData(List<SmallGroup> items) {
        // A null list becomes an empty one, so the dialog simply shows no choices.
        this.items = items == null ? new ArrayList<SmallGroup>() : items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SmallGroup getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids change whenever setData reorders the choices.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CcbPopupRowBinding row;
        if (convertView == null) {
            row = CcbPopupRowBinding.inflate(inflater, parent, false);
            // The binding is stored in the tag so the else branch can reuse it instead of
            // inflating again.
            row.getRoot().setTag(row);
        } else {
            row = (CcbPopupRowBinding) convertView.getTag();
        }
        SmallGroup item = getItem(position);
        // A choice without a name shows as a blank row that can still be tapped.
        row.popupRowName.setText(item.name == null ? "" : item.name);
        return row.getRoot();
    }
}
