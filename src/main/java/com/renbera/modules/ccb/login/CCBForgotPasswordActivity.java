/*
 * Runs a password-reset form. A click on reset_password validates the trimmed email, shows a
 * progress dialog, and starts loader 0 with credentials from the launching intent, a
 * PASSWORD_RESET request type and a User holding that email. onLoadFinished closes the dialog and
 * posts one CCBDialogHandler code chosen from the returned page text. Because a loader outlives
 * recreation of its activity, onCreate reattaches to a running loader 0 and reopens the dialog,
 * and onDestroy closes the dialog the ending instance owns.
 */
package com.renbera.modules.ccb.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import com.renbera.general.base.FeatureActivity;
import com.renbera.general.databinding.CcbForgotpasswordActivityBinding;
import com.renbera.modules.ccb.CCBDialogHandler;
import com.renbera.modules.ccb.model.events.User;
import com.renbera.modules.ccb.model.login.BasicPostResponse;
import com.renbera.modules.ccb.model.messages.RestMessage;
import com.renbera.modules.ccb.service.CCBLoader;

public class CCBForgotPasswordActivity extends FeatureActivity<CcbForgotpasswordActivityBinding> implements LoaderManager.LoaderCallbacks<RestMessage>, View.OnClickListener {



    public static final String TAG = "com.renbera.modules.ccb.login.CCBForgotPasswordActivity";
    public static final String USER_EXTRA = "User";
    private ProgressDialog progressDialog;
    private BasicPostResponse response = null;
    private CCBDialogHandler dialogHandler = new CCBDialogHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding.resetPassword.setOnClickListener(this);
        // A reset still loading when the screen was recreated reports to this screen.
        if (getSupportLoaderManager().getLoader(0) != null) {
            // The dialog shown by the earlier instance is not carried over, so a new one opens.
            // initLoader with null args reconnects to the existing loader 0 without restarting it.
            openProgressDialog();
            getSupportLoaderManager().initLoader(0, null, this);
        }
    }

    @Override
    public void inflateViewBinding() {
        binding = CcbForgotpasswordActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    @Override
    protected int getLayoutRes() {
        return com.renbera.general.R.layout.ccb_forgotpassword_activity;
    }

    public void testOnlyPrePopulate() {
        binding.email.setText("tester@mail.example");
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
    protected void onDestroy() {
        // The dialog is cancelled before the activity is torn down, since a dialog still showing
        // on a destroyed activity leaks its window.
        closeProgressDialog();
        super.onDestroy();
    }

    @Override
    public Loader<RestMessage> onCreateLoader(int id, Bundle args) {
        return new CCBLoader(this, args);
    }

    @Override
    public void onLoadFinished(Loader<RestMessage> loader, RestMessage data) {
        // The loader must deliver a BasicPostResponse or null here, or the cast throws
        // ClassCastException.
        response = (BasicPostResponse)data;
        closeProgressDialog();
        // message codes are interpreted by CCBDialogHandler
        if(response == null) {
            dialogHandler.sendEmptyMessage(CCBDialogHandler.SERVER_ERROR);
        } else if(response.rawHtml.contains("A password reset email has been sent")){
            dialogHandler.sendEmptyMessage(CCBDialogHandler.RESET_EMAIL_SENT);
        }else if(response.rawHtml.contains("We could not find a matching email address or login.")){
            dialogHandler.sendEmptyMessage(CCBDialogHandler.RESET_NO_MATCH);
        }else{
            dialogHandler.sendEmptyMessage(CCBDialogHandler.SERVER_ERROR);
        }
    }

    @Override
    public void onLoaderReset(Loader<RestMessage> loader) {

    }

    @Override
    public void onClick(View v) {
        // Only the reset_password view triggers a request; clicks from any other view are ignored.
        if(v.getId() == com.renbera.general.R.id.reset_password) {
            User user = getFormUser();
            if(validateForm(user)) {
                openProgressDialog();
                Bundle bundle =  getAuthenticatedBundle(getIntent());
                // The request type is stored as its ordinal. restartLoader then discards any
                // loader 0 and starts one from this bundle, which a recreated screen later
                // reconnects to.
                bundle.putInt("RequestType", CCBLoader.RequestType.PASSWORD_RESET.ordinal());
                bundle.putSerializable(USER_EXTRA, user);
                getSupportLoaderManager().restartLoader(0, bundle, this);
            }
        }
    }

    /**
     * Reads and trims the email field itself and accepts it only if it matches
     * Patterns.EMAIL_ADDRESS. For example, abc has no @, so it fails and shows a short toast.
     */
    private boolean validateForm(User user) {
        String email = ((EditText) findViewById(com.renbera.general.R.id.email)).getText().toString().trim();
        if(!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Toast.makeText(this, "Please provide a valid email address", Toast.LENGTH_SHORT ).show();
            return false;
        }
        return true;
    }


    private User getFormUser() {
        User user = new User();
        // Only email is set on the User sent with the request.
        user.email = ((EditText) findViewById(com.renbera.general.R.id.email)).getText().toString().trim();
        return user;
    }

    private void openProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
    }

    /**
     * Nulling after cancel lets both onDestroy and onLoadFinished call this without cancelling the
     * same dialog twice.
     */
    private void closeProgressDialog() {
        if(progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    /**
     * Copies the launching intent's credential and base-URL extras into Username, Password and
     * BaseUrl. Absent extras become null values, and a null intent gives an empty bundle.
     */
    private Bundle getAuthenticatedBundle(Intent intent) {
        Bundle bundle = new Bundle();
        if(intent == null) { return bundle; }
        bundle.putString("Username", intent.getStringExtra("com.renbera.modules.ccb.username"));
        bundle.putString("Password", intent.getStringExtra("com.renbera.modules.ccb.password"));
        bundle.putString("BaseUrl", intent.getStringExtra("com.renbera.modules.ccb.baseurl"));
        return bundle;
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
