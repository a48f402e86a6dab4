/*
 * Shows an alert with a title and message after a group search returns nothing. newInstance puts
 * both strings in the fragment's arguments, and onCreateDialog reads them back into an
 * AlertDialog. The OK button closes the hosting screen, but only when that host is a
 * CCBGroupFinderActivity.
 */
package com.renbera.modules.ccb.smallgroups;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.renbera.general.R;

/**
 * Tells that a group search found nothing; OK closes the results screen.
 */
public class CCBNoResultsDialogFragment extends DialogFragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";

    public static CCBNoResultsDialogFragment newInstance(String title, String message) {
        CCBNoResultsDialogFragment fragment = new CCBNoResultsDialogFragment();
        Bundle args = new Bundle();
        // The text goes into the arguments rather than fields, so it survives when the system
        // re-creates the fragment.
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireArguments throws if the fragment was made without newInstance.
        Bundle args = requireArguments();
        return new AlertDialog.Builder(requireActivity())
                .setTitle(args.getString(ARG_TITLE))
                .setMessage(args.getString(ARG_MESSAGE))
                .setPositiveButton(R.string.ccb_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Under any other host nothing else happens; the button still dismisses
                        // the dialog as AlertDialog buttons do.
                        if (getActivity() instanceof CCBGroupFinderActivity) {
                            ((CCBGroupFinderActivity) getActivity()).close();
                        }
                    }
                })
                .create();
    }
}
