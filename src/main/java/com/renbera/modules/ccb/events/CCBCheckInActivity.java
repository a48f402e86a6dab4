/*
 * Collects a check-in form for one event and submits it through a CCBLoader. The form is prefilled
 * and partly locked from the User and Event passed in the launching intent. A tap on the check-in
 * button builds a CheckIn from the fields, validates the on-screen text, shows a progress dialog
 * and restarts loader 0 with the copied connection extras, the request type and the form. When the
 * result arrives the dialog closes. A 201 response returns RESULT_OK with the launching intent and
 * finishes, any other response shows a failure dialog and keeps the form open, and a null result
 * sets RESULT_CANCELED.
 */
package com.renbera.modules.ccb.events;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import com.renbera.general.R;
import com.renbera.general.base.FeatureActivity;
import com.renbera.general.databinding.CcbCheckinActivityBinding;
import com.renbera.modules.ccb.CCBDialogHandler;
import com.renbera.modules.ccb.model.events.CheckIn;
import com.renbera.modules.ccb.model.events.Event;
import com.renbera.modules.ccb.model.events.User;
import com.renbera.modules.ccb.model.messages.AirealRestMessage;
import com.renbera.modules.ccb.model.messages.RestMessage;
import com.renbera.modules.ccb.service.CCBLoader;

import java.net.HttpURLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CCBCheckInActivity extends FeatureActivity<CcbCheckinActivityBinding> implements LoaderManager.LoaderCallbacks<RestMessage>, View.OnClickListener {
  
  public static final String           TAG                      = CCBCheckInActivity.class.getName();
  public static final String           CHECKIN_EXTRA            = "CheckInExtra";
  /**
   * Read from the "User" extra in onCreate; null leaves the name and email fields editable and
   * empty.
   */
  private             User             user                     = null;
  private             Event            event                    = null;
  /**
   * Non-null only between openProgressDialog and closeProgressDialog; each submit creates a new
   * dialog.
   */
  private             ProgressDialog   progressDialog;
  /**
   * Holds the last loader result, whose response code decides between success and the failure
   * dialog.
   */
  private             AirealRestMessage airealRestMessage = null;
  
  private CCBDialogHandler dialogHandler = new CCBDialogHandler(this);
  
  public static final  Pattern VALID_EMAIL_ADDRESS_REGEX =
      Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    
    user = (User) intent.getSerializableExtra("User");
    event = (Event) intent.getSerializableExtra("Events");
    
    // The event name text is shown whenever the event has a name object; a null value shows as an
    // empty field.
    if ((event != null) && (event.event_name != null)) {
      TextView eventName = findViewById(R.id.eventname);
      eventName.setText(event.event_name.value == null ? "" : event.event_name.value);
      
      // The field is locked only when the event has both an id and a name value, so a name can
      // still be typed for an event that lacks one.
      if ((event.event_name.ccb_id != null) && (event.event_name.value != null)) {
        eventName.setEnabled(false);
      }
    }
    
    // The name field is locked for any passed user, even one with neither name nor full_name, in
    // which case it stays empty; the email stays editable only when the user has none.
    if (user != null) {
      TextView name = findViewById(R.id.name);
      name.setEnabled(false);
      if (null != user.name) {
        name.setText(user.name);
      } else if (null != user.full_name) {
        name.setText(user.full_name);
      }
      
      TextView email = findViewById(R.id.email);
      if (user.email == null) {
        email.setEnabled(true);
      } else {
        email.setText(user.email);
        email.setEnabled(false);
      }
    }
    
    // set spinner style on Adults
    Spinner adultCount = findViewById(R.id.adults);
    ArrayAdapter<CharSequence> adultAdapter =
        ArrayAdapter.createFromResource(this, R.array.adult_count, android.R.layout.simple_spinner_item);
    adultAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    adultCount.setAdapter(adultAdapter);
    
    // set spinner style on Children
    Spinner childCount = findViewById(R.id.children);
    ArrayAdapter<CharSequence> childAdapter =
        ArrayAdapter.createFromResource(this, R.array.child_count, android.R.layout.simple_spinner_item);
    childAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    childCount.setAdapter(childAdapter);
    
    // Only the check-in button gets a listener here; submission happens in onClick.
    View checkin = findViewById(R.id.checkin_button);
    checkin.setOnClickListener(this);
  }

  @Override
  protected int getLayoutRes() {
    return R.layout.ccb_checkin_activity;
  }

  @Override
  public RecyclerView getNavigationList() {
    return binding.navigationContent.rightDrawer;
  }

  @Override
  public DrawerLayout getNavigationDrawer() {
    return binding.navigationDrawer;
  }

  @Override
  public void inflateViewBinding() {
    binding = CcbCheckinActivityBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());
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
    // The cast comes before the null check; null data simply casts to null.
    airealRestMessage = (AirealRestMessage) data;
    // Closed before the result is examined so the dialog is gone on every path.
    closeProgressDialog();
    
    if (null == data)
    {
      dialogHandler.sendEmptyMessage(CCBDialogHandler.SERVER_ERROR);
      setResult(RESULT_CANCELED);
    } else {
      
      // Only 201 Created counts as success; 200 or any other code shows the failure dialog and
      // leaves the activity running so the form can be sent again.
      if (airealRestMessage.response.code() != HttpURLConnection.HTTP_CREATED) {
        dialogHandler.sendEmptyMessage(CCBDialogHandler.REGISTRATION_FAILED);
      } else {
        // The launching intent, with its User and Events extras, goes back to the caller as the
        // result data.
        setResult(RESULT_OK, getIntent());
        finish();
      }
    }
  }
  
  @Override
  public void onLoaderReset(Loader<RestMessage> loader) {
  }
  
  @Override
  public void onClick(View v) {
    // The event id and timestamp come from the event passed in, not from the form fields; without
    // an event (or its name) they stay null and the registration service refuses the form.
    CheckIn form = getForm();
    form.ccb_id = event == null || event.event_name == null ? null : event.event_name.ccb_id;
    form.event_timestamp = event == null ? null : event.date;
    
    // Validation reads the text views directly; on failure a dialog is shown and no request
    // starts.
    if (validateForm()) {
      openProgressDialog();
      Bundle loaderBundle = getAuthenticatedBundle(getIntent());
      loaderBundle.putInt("RequestType", CCBLoader.RequestType.AIREAL_EVENT_CHECKIN.ordinal());
      loaderBundle.putSerializable(CHECKIN_EXTRA, form);
      
      // Restarting loader 0 drops any earlier load on that id, so a second tap sends a fresh
      // request with the new form.
      LoaderManager.getInstance(this).restartLoader(0, loaderBundle, this);
    }
  }
  
  /**
   * Checks run in a fixed order, email then event name then name, and stop at the first failure,
   * so at most one dialog is sent per tap. Lengths are measured on the untrimmed text, while
   * getForm trims what it sends.
   */
  public boolean validateForm() {
    TextView emailText = findViewById(R.id.email);
    TextView eventNameText = findViewById(R.id.eventname);
    TextView nameText = findViewById(R.id.name);
    
    String email = emailText.getText().toString();
    String eventname = eventNameText.getText().toString();
    String name = nameText.getText().toString();
    
    // email must match the pattern, event name and name need at least 3 characters
    if (!validateEmail(email)) {
      dialogHandler.sendEmptyMessage(CCBDialogHandler.INVALID_EMAIL);
      return false;
    }
    if ((null == eventname) || (eventname.length() < 3)) {
      dialogHandler.sendEmptyMessage(CCBDialogHandler.EVENT_NAME_TOO_SHORT);
      return false;
    } else if ((null == name) || (name.length() < 3)) {
      dialogHandler.sendEmptyMessage(CCBDialogHandler.NAME_TOO_SHORT);
      return false;
    }
    return true;
  }
  
  
  /**
   * find() with a pattern anchored by ^ and $ still needs the whole string to match, so leading or
   * trailing spaces make it fail.
   */
  public static boolean validateEmail(String email) {
    Matcher m = VALID_EMAIL_ADDRESS_REGEX.matcher(email);
    return m.find();
  }
  
  /**
   * Spinner positions are zero-based: adults are sent as position plus one and children as the
   * position itself, so the first entry of each gives "1" adult and "0" children.
   */
  private CheckIn getForm() {
    CheckIn form = new CheckIn();
    form.event_name = ((TextView) findViewById(R.id.eventname)).getText().toString().trim();
    form.name = ((TextView) findViewById(R.id.name)).getText().toString().trim();
    form.email = ((TextView) findViewById(R.id.email)).getText().toString().trim();
    form.count_adult = "" + (((Spinner) findViewById(R.id.adults)).getSelectedItemPosition() + 1);
    form.count_child = "" + ((Spinner) findViewById(R.id.children)).getSelectedItemPosition();
    form.comments = ((TextView) findViewById(R.id.comments)).getText().toString().trim();
    
    return form;
  }
  
  /** show some feed back while loading and calling the api* */
  private void openProgressDialog() {
    progressDialog = new ProgressDialog(this);
    progressDialog.setMessage("Loading...");
    progressDialog.show();
  }
  
  /**
   * Nulling the reference makes repeated calls do nothing.
   */
  private void closeProgressDialog() {
    if (progressDialog != null) {
      progressDialog.cancel();
      progressDialog = null;
    }
  }
  
  /**
   * Copies the three connection extras of the launching intent under the key names the loader
   * bundle uses; a null intent yields an empty bundle.
   */
  private Bundle getAuthenticatedBundle(Intent intent) {
    
    Bundle b = new Bundle();
    
    if (intent == null) {
      return b;
    }
    
    b.putString("Username", intent.getStringExtra("com.renbera.modules.ccb.username"));
    b.putString("Password", intent.getStringExtra("com.renbera.modules.ccb.password"));
    b.putString("BaseUrl", intent.getStringExtra("com.renbera.modules.ccb.baseurl"));
    
    return b;
  }
  
}
