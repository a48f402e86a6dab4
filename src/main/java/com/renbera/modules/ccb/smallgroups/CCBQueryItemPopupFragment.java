package com.renbera.modules.ccb.smallgroups;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.renbera.general.R;
import com.renbera.modules.ccb.model.smallgroups.SmallGroup;
import com.renbera.modules.ccb.service.CCBLoader;

/**
 * Lets the user pick one entry of a group finder filter list. The "RequestType" argument names the
 * filter; the pick (or null for "Any") goes to the chooser's updateQueryItem under that type.
 */
public class CCBQueryItemPopupFragment extends DialogFragment {

    private CCBPopupListAdapter adapter;

    public static CCBQueryItemPopupFragment newInstance() {
        return new CCBQueryItemPopupFragment();
    }

    public void setAdapter(CCBPopupListAdapter adapter) {
        this.adapter = adapter;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        final CCBLoader.RequestType requestType =
                CCBLoader.RequestType.getType(args == null ? -1 : args.getInt("RequestType", -1));

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.ccb_query_popup_title);
        // The adapter is handed over in memory; a dialog restored by the system has none and only
        // offers "Any".
        if (adapter != null) {
            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    pick(requestType, adapter.getItem(which));
                }
            });
        }
        builder.setNegativeButton(R.string.ccb_query_any, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pick(requestType, null);
            }
        });
        return builder.create();
    }

    private void pick(CCBLoader.RequestType requestType, SmallGroup item) {
        if (requestType != null && getActivity() instanceof CCBGroupQueryChooserActivity) {
            ((CCBGroupQueryChooserActivity) getActivity()).updateQueryItem(requestType, item);
        }
    }
}
