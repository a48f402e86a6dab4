/*
 * Shows one text row per label in a list. setData keeps the caller's list, turns null into an
 * empty list and refreshes. Recycled rows reuse their binding through the view tag.
 */
package com.renbera.modules.ccb.model.smallgroups;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renbera.general.databinding.CcbQueryRowBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * The group finder's filter rows ("by Area", ... or the picked entry's name).
 */
public class CCBQueryAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<String> labels = new ArrayList<String>();

    public CCBQueryAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setData(List<String> labels) {
        this.labels = labels == null ? new ArrayList<String>() : labels;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public String getItem(int position) {
        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The labels are plain strings with no id of their own, so the position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CcbQueryRowBinding row;
        if (convertView == null) {
            row = CcbQueryRowBinding.inflate(inflater, parent, false);
            // The binding is stored in the tag so a recycled row skips inflation and view lookups.
            row.getRoot().setTag(row);
        } else {
            row = (CcbQueryRowBinding) convertView.getTag();
        }
        row.queryRowLabel.setText(getItem(position));
        return row.getRoot();
    }
}
