/*
 * Runs on the main looper, so a loader callback can send a code from any thread and the dialog is
 * still built on the UI thread. The static factories build the messages: getMessage joins the
 * server's error texts into obj, and getEventsMessage puts a list position in arg1. handleMessage
 * maps each code to a title and a text, ignores unknown codes, and shows nothing once the activity
 * is finishing. Most dialogs only close on OK. ACCOUNT_CREATED and RESET_EMAIL_SENT close the
 * screen as well, and ALREADY_REGISTERED offers to undo the registration through
 * CCBEventsActivity.
 */
package com.renbera.modules.ccb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renbera.general.R;
import com.renbera.modules.ccb.events.CCBEventsActivity;
import com.renbera.modules.ccb.model.messages.response.CCBResponse;

/**
 * Shows the CCB screens' outcomes as dialogs: each message code gets one AlertDialog. Loader
 * callbacks send a code here instead of opening a dialog themselves.
 */
public class CCBDialogHandler extends Handler {

    /** Nothing returned (no answer, an unexpected answer, an empty list), or the server's own errors (text in obj). */
    public static final int SERVER_ERROR = 1793;
    /** The tapped event is already registered; arg1 is its list position. */
    public static final int ALREADY_REGISTERED = 1796;
    /**
     * Codes from here on carry no data, because handleMessage reads only what for them.
     */
    public static final int ACCOUNT_CREATED = 1797;
    public static final int RESET_EMAIL_SENT = 1798;
    public static final int RESET_NO_MATCH = 1799;
    public static final int PERSON_EXISTS = 1800;
    public static final int INVALID_EMAIL = 1801;
    public static final int EVENT_NAME_TOO_SHORT = 1808;
    public static final int NAME_TOO_SHORT = 1809;
    public static final int PASSWORD_RULE = 1810;
    public static final int LOGIN_FAILED = 1811;
    public static final int NO_EVENTS_THAT_DAY = 1812;
    public static final int REGISTRATION_FAILED = 1813;
    public static final int EMAIL_EMPTY = 1814;

    /**
     * The activity each dialog is built on. It also receives finish() from showAndFinish and
     * undoCheckin from the registration dialog.
     */
    private final Activity activity;

    public CCBDialogHandler(Activity activity) {
        // Bound to the main looper whatever thread creates the handler, because the AlertDialogs
        // have to be built and shown on the UI thread.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    /**
     * A SERVER_ERROR message carrying the server's error texts, one per line.
     */
    public static Message getMessage(CCBResponse response) {
        Message message = Message.obtain();
        message.what = SERVER_ERROR;
        // A null response, or null or empty errors, leaves obj unset, so handleMessage falls back
        // to the generic server error text.
        if (response != null && response.errors != null && !response.errors.isEmpty()) {
            StringBuilder text = new StringBuilder();
            for (String error : response.errors) {
                // Null entries are skipped and the rest are joined by newlines. For example,
                // errors ["Bad login", null, "Locked"] give "Bad login\nLocked". If every entry is
                // null, obj stays unset.
                if (error == null) {
                    continue;
                }
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(error);
            }
            if (text.length() > 0) {
                message.obj = text.toString();
            }
        }
        return message;
    }

    /**
     * A message about the event at the given list position (ALREADY_REGISTERED).
     */
    public static Message getEventsMessage(int position, int code) {
        // The code is stored as given, but only the ALREADY_REGISTERED case of handleMessage reads
        // arg1.
        Message message = Message.obtain();
        message.what = code;
        message.arg1 = position;
        return message;
    }

    @Override
    public void handleMessage(Message msg) {
        // A message that arrives while the screen is closing is dropped instead of being shown on
        // a window that is going away.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        switch (msg.what) {
            case SERVER_ERROR:
                builder.setTitle(R.string.ccb_dialog_error_title);
                // obj is a String only when getMessage found at least one non-null error text.
                // Otherwise the generic server text is shown.
                if (msg.obj instanceof String) {
                    builder.setMessage((String) msg.obj);
                } else {
                    builder.setMessage(R.string.ccb_error_server);
                }
                break;
            case ALREADY_REGISTERED:
                // The message is recycled once this method returns, so the position is copied.
                final int position = msg.arg1;
                // This dialog sets its own two buttons and shows itself, so it returns instead of
                // falling through to the shared OK button below.
                builder.setTitle(R.string.ccb_already_registered_title)
                        .setMessage(R.string.ccb_already_registered)
                        .setPositiveButton(R.string.ccb_cancel_registration, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only CCBEventsActivity can undo a check-in. From any other
                                // activity the button just closes the dialog.
                                if (activity instanceof CCBEventsActivity) {
                                    ((CCBEventsActivity) activity).undoCheckin(position);
                                }
                            }
                        })
                        .setNegativeButton(R.string.ccb_keep_registration, null)
                        .show();
                return;
            case ACCOUNT_CREATED:
                showAndFinish(builder.setTitle(R.string.ccb_account_created_title)
                        .setMessage(R.string.ccb_account_created));
                return;
            case RESET_EMAIL_SENT:
                showAndFinish(builder.setTitle(R.string.ccb_reset_title)
                        .setMessage(R.string.ccb_reset_sent));
                return;
            case RESET_NO_MATCH:
                builder.setTitle(R.string.ccb_reset_title).setMessage(R.string.ccb_reset_no_match);
                break;
            case PERSON_EXISTS:
                builder.setTitle(R.string.ccb_create_account_title).setMessage(R.string.ccb_person_exists);
                break;
            case INVALID_EMAIL:
                builder.setTitle(R.string.ccb_dialog_check_title).setMessage(R.string.ccb_invalid_email);
                break;
            case EVENT_NAME_TOO_SHORT:
                builder.setTitle(R.string.ccb_dialog_check_title).setMessage(R.string.ccb_event_name_too_short);
                break;
            case NAME_TOO_SHORT:
                builder.setTitle(R.string.ccb_dialog_check_title).setMessage(R.string.ccb_name_too_short);
                break;
            case PASSWORD_RULE:
                builder.setTitle(R.string.ccb_dialog_check_title).setMessage(R.string.ccb_password_rule);
                break;
            case LOGIN_FAILED:
                builder.setTitle(R.string.ccb_login_failed_title).setMessage(R.string.ccb_login_failed);
                break;
            case NO_EVENTS_THAT_DAY:
                builder.setTitle(R.string.ccb_no_events_title).setMessage(R.string.ccb_no_events_that_day);
                break;
            case REGISTRATION_FAILED:
                builder.setTitle(R.string.ccb_dialog_error_title).setMessage(R.string.ccb_registration_failed);
                break;
            case EMAIL_EMPTY:
                builder.setTitle(R.string.ccb_dialog_check_title).setMessage(R.string.ccb_email_empty);
                break;
            // Unknown codes show nothing.
            default:
                return;
        }
        // Used by every case that breaks out of the switch: one OK button that only dismisses the
        // dialog.
        builder.setPositiveButton(R.string.ccb_dialog_ok, null).show();
    }

    /**
     * The form's work is done: OK closes the screen and returns to the one that opened it.
     */
    private void showAndFinish(AlertDialog.Builder builder) {
        // The dialog is not cancelable, so Back or a tap outside cannot leave the finished form
        // open. OK is the only way out, and it finishes the activity.
        builder.setPositiveButton(R.string.ccb_dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
            }
        }).setCancelable(false).show();
    }
}
