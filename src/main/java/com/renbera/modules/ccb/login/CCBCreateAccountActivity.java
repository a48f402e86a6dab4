/*
 * Runs a sign-up form. A click reads four trimmed fields into a User and validates them. If they
 * pass, it shows a progress dialog and starts loader 0 with a bundle holding credentials copied
 * from the launching intent, a SIGNUP request type and the User. onLoadFinished closes that dialog
 * and posts exactly one CCBDialogHandler code for the outcome: server error, person exists, or
 * account created. The progressDialog field is shared between the submit step that opens it and
 * the result step that closes it.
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
import com.renbera.general.databinding.CcbCreateaccountActivityBinding;
import com.renbera.modules.ccb.CCBDialogHandler;
import com.renbera.modules.ccb.model.events.User;
import com.renbera.modules.ccb.model.login.BasicPostResponse;
import com.renbera.modules.ccb.model.messages.RestMessage;
import com.renbera.modules.ccb.service.CCBLoader;

public class CCBCreateAccountActivity extends FeatureActivity<CcbCreateaccountActivityBinding>  implements LoaderManager.LoaderCallbacks<RestMessage>, View.OnClickListener {



    public static final String TAG = "com.renbera.modules.ccb.login.CCBCreateAccountActivity";
    public static final String USER_EXTRA = "User";

    private ProgressDialog progressDialog;
    private BasicPostResponse response = null;
    private CCBDialogHandler dialogHandler = new CCBDialogHandler(this);



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This relies on binding being set by the time super.onCreate returns. The resetPassword
        // button is this form's submit control.
        binding.resetPassword.setOnClickListener(this);
    }

    @Override
    public void inflateViewBinding() {
        binding = CcbCreateaccountActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    @Override
    protected int getLayoutRes() {
        return com.renbera.general.R.layout.ccb_createaccount_activity;
    }

    /**
     * Fills the four checked fields with fixed values that pass every check in validateForm.
     */
    public void testOnlyPrePopulate() {
        binding.firstName.setText("Test");
        binding.lastName.setText("Test");
        binding.email.setText("tester@mail.example");
        binding.contactPhone.setText("777-777-7777");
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
    public Loader<RestMessage> onCreateLoader(int id, Bundle args) {
        return new CCBLoader(this, args);
    }

    @Override
    public void onLoadFinished(Loader<RestMessage> loader, RestMessage data) {
        // The cast requires the loader to deliver a BasicPostResponse or null; any other
        // RestMessage type throws ClassCastException here.
        response = (BasicPostResponse)data;
        closeProgressDialog();
        // message codes are interpreted by CCBDialogHandler
        if(response == null) {
            dialogHandler.sendEmptyMessage(CCBDialogHandler.SERVER_ERROR);
        } else if(response.individualAlreadyExists){
            dialogHandler.sendEmptyMessage(CCBDialogHandler.PERSON_EXISTS);
        } else if(response.rawHtml.contains("Welcome to Church Community Builder")){
            dialogHandler.sendEmptyMessage(CCBDialogHandler.ACCOUNT_CREATED);
        } else{
            dialogHandler.sendEmptyMessage(CCBDialogHandler.SERVER_ERROR);
        }
    }

    @Override
    public void onLoaderReset(Loader<RestMessage> loader) {

    }

    @Override
    public void onClick(View v) {
        User user = getFormUser();
        if(validateForm(user)) {
            openProgressDialog();
            Bundle bundle =  getAuthenticatedBundle(getIntent());
            // The request type travels as its enum ordinal, so the loader recovers it by position
            // in CCBLoader.RequestType.
            bundle.putInt("RequestType", CCBLoader.RequestType.SIGNUP.ordinal());
            bundle.putSerializable(USER_EXTRA, user);
            // restartLoader replaces any existing loader 0 with one built from this bundle, so
            // each valid click starts a fresh request whose result arrives in onLoadFinished.
            getSupportLoaderManager().restartLoader(0, bundle, this);
        }
    }

    /**
     * Checks first name, last name, email, then phone, and stops at the first failure, so only one
     * toast shows per click. For example, an email of abc has no @ and fails
     * Patterns.EMAIL_ADDRESS.
     */
    private boolean validateForm(User user) {
        if(user.first_name.length() == 0) {
            Toast.makeText(this,getString(com.renbera.general.R.string.ccb_validation_name_first), Toast.LENGTH_LONG).show();
            return false;
        }
        if(user.last_name.length() == 0) {
            Toast.makeText(this, getString(com.renbera.general.R.string.ccb_validation_name_last), Toast.LENGTH_LONG).show();
            return false;
        }
        if(!Patterns.EMAIL_ADDRESS.matcher(user.email).matches()) {
            Toast.makeText(this, getString(com.renbera.general.R.string.ccb_validation_email), Toast.LENGTH_LONG).show();
            return false;
        }
        if(user.contact_phone.length() == 0) {
            Toast.makeText(this, getString(com.renbera.general.R.string.ccb_validation_phone), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }


    /**
     * Values are trimmed, so a field holding only spaces becomes an empty string and fails the
     * length checks in validateForm.
     */
    private User getFormUser() {
        User user = new User();
        user.first_name = ((EditText) findViewById(com.renbera.general.R.id.first_name)).getText().toString().trim();
        user.last_name = ((EditText) findViewById(com.renbera.general.R.id.last_name)).getText().toString().trim();
        user.email = ((EditText) findViewById(com.renbera.general.R.id.email)).getText().toString().trim();
        user.contact_phone = ((EditText) findViewById(com.renbera.general.R.id.contact_phone)).getText().toString().trim();
        return user;
    }

    private void openProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
    }

    private void closeProgressDialog() {
        // Nulling the field after cancel makes a repeat call do nothing.
        if(progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    /**
     * Copies three string extras into the keys Username, Password and BaseUrl. An absent extra is
     * stored as null, and a null intent yields an empty bundle.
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
