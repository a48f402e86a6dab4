/*
 * Logs a user into the CCB check-in service, either with an account (email and password, checked
 * by a background loader) or as a guest (email and name, sent straight to the events screen). The
 * field entryButtonState drives everything: the entry button's label and action, which of the
 * login form or the today view is shown, and whether the credential field holds a password or a
 * name. Credentials are written to private shared preferences before each login and replayed in
 * onCreate, and logout clears them. The server reply arrives in onLoadFinished, which reports
 * errors through dialogHandler and logs out on failure. The three ccb extras of the launching
 * intent are forwarded to every started activity and to the loader bundle.
 */
package com.renbera.modules.ccb.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import com.renbera.general.R;
import com.renbera.general.base.FeatureActivity;
import com.renbera.general.databinding.CcbLoginActivityBinding;
import com.renbera.modules.ccb.CCBDialogHandler;
import com.renbera.modules.ccb.events.CCBEventsActivity;
import com.renbera.modules.ccb.model.events.User;
import com.renbera.modules.ccb.model.messages.CheckInRestMessage;
import com.renbera.modules.ccb.model.messages.RestMessage;
import com.renbera.modules.ccb.service.CCBLoader;

import java.util.regex.Pattern;

public class CCBLoginActivity extends FeatureActivity<CcbLoginActivityBinding> implements LoaderManager.LoaderCallbacks<RestMessage>, View.OnClickListener {
	public final static String TAG = CCBLoginActivity.class.getName();

	/**
	 * LOG_IN_* states show the form and wait for that kind of entry; LOGGED_IN_* states mean a
	 * session is active and the entry button logs out.
	 */
	enum EntryButtonState {
		LOG_IN_ACCOUNT,
		LOG_IN_GUEST,
		LOGGED_IN_ACCOUNT,
		LOGGED_IN_GUEST
	}

	// Shared preferences properties.
	public final static String PREFS_CCB_LOGIN = "CCBPreferences";
	public final static String PREFS_USERNAME = "Username";
	public final static String PREFS_NAME = "Name";
	public final static String PREFS_PASSWORD = "Password";
	/**
	 * Holds CCB_CREDTYPE or GUEST_CREDTYPE; onCreate uses it to choose which login to replay, and
	 * with neither value nothing is replayed.
	 */
	public final static String PREFS_CREDTYPE = "CredType";
	public final static String CCB_CREDTYPE = "ccb-user";
	public final static String GUEST_CREDTYPE = "ccb-guest";

	/**
	 * Key for the user in the loader bundle and in the events intent; guestLogin writes the same
	 * value as the literal "User".
	 */
	public static final String USER_EXTRA = "User"; // The user to pass as a bundle parameter

	private ProgressDialog progressDialog;
	/**
	 * Last reply from the loader, still null before the first onLoadFinished.
	 */
	private CheckInRestMessage checkinMessage = null;

	// The handler which updates the UI after the checkinMessage is received from the Loader.  This is
	// necessary as there is no easy way to access UI components from the onLoadFinished()
	// method of the Loader.
	private CCBDialogHandler dialogHandler = new CCBDialogHandler(this);

	/**
	 * User of the current or pending login, taken from the form or the preferences; onLoadFinished
	 * fills in its name from the server.
	 */
	private User user = null;

	// The state of the login button
	private EntryButtonState entryButtonState = EntryButtonState.LOG_IN_ACCOUNT;

	@Override
	public void inflateViewBinding() {
		binding = CcbLoginActivityBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.ccb_login_activity;
	}

	@Override
	public DrawerLayout getNavigationDrawer() {
		return null;
	}

	@Override
	public RecyclerView getNavigationList() {
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// All five clickable views share onClick, which tells them apart by view id.
		findViewById(R.id.entry_button).setOnClickListener(this);
		findViewById(R.id.find_account).setOnClickListener(this);
		findViewById(R.id.reset_password).setOnClickListener(this);
		findViewById(R.id.guest_login).setOnClickListener(this);
		findViewById(R.id.standard_login).setOnClickListener(this);

		// Default form values
		((EditText)findViewById(R.id.username)).setHint(getString(R.string.ccb_username_hint));
		((EditText)findViewById(R.id.credential)).setHint(getString(R.string.ccb_password_hint));

		SharedPreferences preferences = getPrefs();
		// An account replay sends a new login request with the stored email and password, so a
		// password changed on the server shows up here as a failed login and a logout.
		if (preferences.contains(PREFS_CREDTYPE) && preferences.getString(PREFS_CREDTYPE, "").equals(CCB_CREDTYPE)) {
			// Restore the stored account credentials and log in again
			this.user = new User();
			this.user.email = preferences.getString(PREFS_USERNAME, null);
			this.user.password = preferences.getString(PREFS_PASSWORD, null);
			login(user);
		}
		else if (preferences.contains(PREFS_CREDTYPE) && preferences.getString(PREFS_CREDTYPE, "").equals(GUEST_CREDTYPE)) {
			// Restore the stored guest credentials and continue as guest
			this.user = new User();
			this.user.email = preferences.getString(PREFS_USERNAME, null);
			this.user.name = preferences.getString(PREFS_NAME, null);
			this.user.password = preferences.getString(PREFS_PASSWORD, null);
			// A guest replay starts the events activity at once from onCreate, without a server
			// request.
			guestLogin(user);
		}

		// login and guestLogin already call setupFields, so this call matters only when nothing
		// was replayed and the form must be shown.
		setupFields();
	}

	private SharedPreferences getPrefs() {
		return getSharedPreferences(PREFS_CCB_LOGIN, MODE_PRIVATE);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void setupFields() {
		View submenu = findViewById(R.id.login_form);
		View todayView = findViewById(R.id.view_today);

		// In logged-in states the form is hidden and the today view opens the event list. The
		// setup helpers called here keep the LOGGED_IN_* state because of their own guards.
		if (entryButtonState == EntryButtonState.LOGGED_IN_ACCOUNT || entryButtonState == EntryButtonState.LOGGED_IN_GUEST) {
			submenu.setVisibility(View.GONE);
			todayView.setVisibility(View.VISIBLE);
			todayView.setOnClickListener(this);

			if (entryButtonState == EntryButtonState.LOGGED_IN_ACCOUNT) {
				setupStandardLogin();
			} else {
				setupGuestLogin();
			}

		} else {
			submenu.setVisibility(View.VISIBLE);
			todayView.setVisibility(View.GONE);
		}

		setupContinueWithButton();
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	// OnClick method which associates with the views with entry buttons.
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.entry_button) {
			// The same button logs in, continues as guest or logs out, depending on the current
			// state.
			switch (entryButtonState) {
				case LOG_IN_ACCOUNT:
					performLogin();
					break;
				case LOG_IN_GUEST:
					performGuestLogin();
					break;
				case LOGGED_IN_ACCOUNT:
				case LOGGED_IN_GUEST:
					performLogout();
					break;
			}
		} else if (view.getId() == R.id.guest_login) {
			setupGuestLogin();
		} else if (view.getId() == R.id.standard_login) {
			setupStandardLogin();
		} else if (view.getId() == R.id.find_account) {
			Intent intent = new Intent(this, CCBForgotPasswordActivity.class);
			intent.putExtra("com.renbera.modules.id", this.getIntent().getStringExtra("com.renbera.modules.id"));
			this.authenticate(getIntent(), intent);
			startActivity(intent);

			// Dropping loader 0 stops a pending login from delivering its result to this activity
			// while another screen is open.
			getSupportLoaderManager().destroyLoader(0);
		} else if (view.getId() == R.id.reset_password) {
			// Starts CCBCreateAccountActivity and forwards the module id and ccb extras, as the
			// other navigation branches do.
			setupContinueWithButton();
			Intent intent = new Intent(this, CCBCreateAccountActivity.class);
			intent.putExtra("com.renbera.modules.id", this.getIntent().getStringExtra("com.renbera.modules.id"));
			this.authenticate(this.getIntent(), intent);
			startActivity(intent);

			getSupportLoaderManager().destroyLoader(0);
		} else if (view.getId() == R.id.view_today) {
			showEventList();
		}
	}

	@Override
	public Loader<RestMessage> onCreateLoader(int id, Bundle args) {
		// This class only uses loader id 0, and args comes from login.
		return new CCBLoader(this, args);
	}

	private void showEventList() {
		Intent intent = new Intent(this, CCBEventsActivity.class);
		intent.putExtra(CCBLoginActivity.USER_EXTRA, user);
		intent.putExtra("com.renbera.modules.id", this.getIntent().getStringExtra("com.renbera.modules.id")); // Populate modules with the correct instance ID.
		this.authenticate(getIntent(), intent);
		startActivity(intent);
	}

	@Override
	public void onLoadFinished(Loader<RestMessage> loader, RestMessage data) {

		// The cast throws ClassCastException if the loader returns any other RestMessage subtype.
		checkinMessage = (CheckInRestMessage) data;

		closeProgressDialog();

		// There are three outcomes: server errors, no usable individual, or success. A null
		// message or response falls through to the generic alert.
		if (checkinMessage != null && checkinMessage.response != null) {
			// Something is wrong with the information so display an error
			if (checkinMessage.response.errors != null) {
				Message message = CCBDialogHandler.getMessage(checkinMessage.response);
				dialogHandler.sendMessage(message);
				// Logging out clears the stored credentials, so onCreate does not replay
				// credentials the server rejected.
				performLogout();
			} else if (checkinMessage.response.individuals == null || checkinMessage.response.individuals.size() == 0 ||
					(checkinMessage.response.individuals.size() > 0 && checkinMessage.response.individuals.get(0).user_id.equals("0"))) {
				dialogHandler.sendEmptyMessage(CCBDialogHandler.LOGIN_FAILED);
				performLogout();
			} else {
				// Keep the full name returned by the server for the logged in user.
				if (checkinMessage.response.individuals.get(0).full_name != null) {
					user.name = checkinMessage.response.individuals.get(0).full_name;
				}
			}

		} else {
			// There has been a catastrophic failure so display a generic alert
			dialogHandler.sendEmptyMessage(CCBDialogHandler.SERVER_ERROR);
		}
	}

	@Override
	public void onLoaderReset(Loader<RestMessage> loader) {

	}

	/**
	 * Switches the form to email and masked password. An active account session is kept, so
	 * setupFields can call this without logging out.
	 */
	private void setupStandardLogin() {
		EditText usernameField = findViewById(R.id.username);
		usernameField.setHint(getString(R.string.ccb_username_hint));

		EditText credentialField = findViewById(R.id.credential);
		credentialField.setHint(getString(R.string.ccb_password_hint));
		credentialField.setText("");
		credentialField.setTransformationMethod(PasswordTransformationMethod.getInstance());

		if (entryButtonState != EntryButtonState.LOGGED_IN_ACCOUNT) {
			entryButtonState = EntryButtonState.LOG_IN_ACCOUNT;
		}

		setupContinueWithButton();
	}

	private void setupGuestLogin() {
		EditText usernameField = findViewById(R.id.username);
		usernameField.setHint(getString(R.string.ccb_email_hint));

		EditText credentialField = findViewById(R.id.credential);
		credentialField.setHint(getString(R.string.ccb_name_hint));
		credentialField.setText("");
		// A null transformation shows the guest's name in plain text instead of masking it.
		credentialField.setTransformationMethod(null);

		if (entryButtonState != EntryButtonState.LOGGED_IN_GUEST)
			entryButtonState = EntryButtonState.LOG_IN_GUEST;

		setupContinueWithButton();
	}

	private void setupContinueWithButton() {
		TextView entryButton = findViewById(R.id.entry_button);
		TextView standardLoginButton = findViewById(R.id.standard_login);
		TextView guestLoginButton = findViewById(R.id.guest_login);
		// Button mapping: logged in gives a logout label and hides both switch links; account
		// login offers the guest link; guest entry offers the standard link.
		if (entryButtonState == EntryButtonState.LOGGED_IN_ACCOUNT ||
				entryButtonState == EntryButtonState.LOGGED_IN_GUEST) {
			entryButton.setText(CCBLoginActivity.this.getString(R.string.ccb_logout_button_txt));
			standardLoginButton.setVisibility(View.GONE);
			guestLoginButton.setVisibility(View.GONE);
		} else if (entryButtonState == EntryButtonState.LOG_IN_ACCOUNT) {
			entryButton.setText(CCBLoginActivity.this.getString(R.string.ccb_login_button_txt));
			standardLoginButton.setVisibility(View.GONE);
			guestLoginButton.setVisibility(View.VISIBLE);
		} else if (entryButtonState == EntryButtonState.LOG_IN_GUEST) {
			entryButton.setText(CCBLoginActivity.this.getString(R.string.ccb_continue_button_txt));
			standardLoginButton.setVisibility(View.VISIBLE);
			guestLoginButton.setVisibility(View.GONE);
		}
	}

	private void performLogin() {
		// The field must be set before storeCreds, because storeCreds reads this.user and not an
		// argument.
		this.user = getFormUser();

		if (this.validateForm(user)) {
			// Store the user data before loading.
			storeCreds(EntryButtonState.LOGGED_IN_ACCOUNT);

			login(user);
		}
	}

	private void performLogout() {
		// clear() removes every key in the preferences file, not just the login keys.
		clearCreds();

		EditText credentialField = findViewById(R.id.credential);

		EditText usernameField = findViewById(R.id.username);
		usernameField.setText("");

		credentialField.setText("");
		credentialField.setHint(getString(R.string.ccb_password_hint));
		// Restores password input type, since guest mode may have left the field showing plain
		// text.
		credentialField.setInputType(
				InputType.TYPE_CLASS_TEXT |
						InputType.TYPE_TEXT_VARIATION_PASSWORD);

		TextView entryButton = findViewById(R.id.entry_button);
		entryButton.setText(getString(R.string.ccb_login_button_txt));
		// The state is reset before setupFields so the form is shown again and the today view is
		// hidden.
		entryButtonState = EntryButtonState.LOG_IN_ACCOUNT;

		setupFields();
	}

	private void performGuestLogin() {
		// Guest entry is not validated; any email and name are accepted and stored.
		this.user = getFormUser();
		storeCreds(EntryButtonState.LOGGED_IN_GUEST);
		guestLogin(user);
	}

	private void guestLogin(User user) {
		TextView entryButton = findViewById(R.id.entry_button);
		entryButton.setText(getString(R.string.ccb_logout_button_txt));

		// The state is set before setupFields so the form is hidden and the today view is shown
		// after the events screen is started.
		entryButtonState = EntryButtonState.LOGGED_IN_GUEST;

		Intent intent = new Intent(this, CCBEventsActivity.class);
		intent.putExtra("User", user);
		intent.putExtra("com.renbera.modules.id", this.getIntent().getStringExtra("com.renbera.modules.id")); // Populate modules with the correct instance ID.
		this.authenticate(getIntent(), intent);
		startActivity(intent);

		getSupportLoaderManager().destroyLoader(0);

		setupFields();
	}

	private void login(User user) {
		TextView entryButton = findViewById(R.id.entry_button);
		entryButton.setText(getString(R.string.ccb_logout_button_txt));

		openProgressDialog();

		// The button and state change before the reply comes back; a failed reply undoes them
		// through performLogout.
		entryButtonState = EntryButtonState.LOGGED_IN_ACCOUNT;

		//Note this is ordinal version of request enum so must match CCBLoader.RequestType.LOGIN
		Bundle args = this.getAuthenticatedBundle(this.getIntent());
		args.putInt("RequestType", CCBLoader.RequestType.LOGIN.ordinal());
		args.putSerializable(CCBLoginActivity.USER_EXTRA, user);
		// restartLoader discards any earlier loader 0 and its result, so only the latest request
		// reaches onLoadFinished.
		getSupportLoaderManager().restartLoader(0, args, this);

		setupFields();
	}

	private void storeCreds(EntryButtonState userType) {
		SharedPreferences.Editor editor = this.getPrefs().edit();
		// Guests also store their name; both types store email and password. commit() writes
		// synchronously before the login starts.
		if(userType == EntryButtonState.LOGGED_IN_GUEST) {
			editor.putString(PREFS_CREDTYPE, GUEST_CREDTYPE);
			editor.putString(PREFS_NAME, user.name);
		}
		else if(userType == EntryButtonState.LOGGED_IN_ACCOUNT) {
			editor.putString(PREFS_CREDTYPE, CCB_CREDTYPE);
		}
		editor.putString(PREFS_USERNAME, user.email);
		editor.putString(PREFS_PASSWORD, user.password);
		editor.commit();
	}

	private void clearCreds() {
		SharedPreferences.Editor editor = this.getPrefs().edit();
		editor.clear();
		editor.commit();

	}

	private boolean validateForm(User user) {
		// An empty email shows EMAIL_EMPTY and stops before the password is checked.
		if (user.email.equals("") || user.email.isEmpty()) {
			dialogHandler.sendEmptyMessage(CCBDialogHandler.EMAIL_EMPTY);
			return false;
		} else if (!this.validatePassword(user.password)) {
			dialogHandler.sendEmptyMessage(CCBDialogHandler.PASSWORD_RULE);
			return false;
		}

		return true;
	}

	/**
	 * Needs at least six characters and at least one character outside a–z, ignoring case.
	 * "secret" fails, "secr3t" passes and "ab1" fails on length. Any exception, such as from a
	 * null password, gives false.
	 */
	private boolean validatePassword(String password) {
		boolean returnVal = false;

		try {
			Pattern pattern = Pattern.compile("[^a-z]", Pattern.CASE_INSENSITIVE);
			boolean containsNonLetter = pattern.matcher(password).find();

			if (password.length() >= 6 && containsNonLetter) {
				returnVal = true;
			}
		} catch (Exception e) {
			//just return a bad password value
		}

		return returnVal;
	}

	private User getFormUser() {

		User user = new User();

		EditText usernameField = findViewById(R.id.username);
		user.email = usernameField.getText().toString();

		EditText credentialField = findViewById(R.id.credential);
		String credential = credentialField.getText().toString();

		// What the credential field means depends on the state; in logged-in states neither name
		// nor password is set.
		if (entryButtonState == EntryButtonState.LOG_IN_GUEST) {
			user.name = credential;
		} else if (entryButtonState == EntryButtonState.LOG_IN_ACCOUNT) {
			user.password = credential;
		}

		return user;
	}

	private void openProgressDialog() {
		// Each call creates a new dialog; closeProgressDialog cancels it and nulls the field, so a
		// second close does nothing.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Loading...");
		progressDialog.show();
	}

	private void closeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	/**
	 * Repackages the three ccb extras under the keys the loader reads. A null intent gives an
	 * empty bundle, and missing extras are stored as null.
	 */
	private Bundle getAuthenticatedBundle(Intent intent) {
		Bundle args = new Bundle();

		if(intent == null)
		{
			return args;
		}

		args.putString("Username", intent.getStringExtra("com.renbera.modules.ccb.username"));
		args.putString("Password", intent.getStringExtra("com.renbera.modules.ccb.password"));
		args.putString("BaseUrl", intent.getStringExtra("com.renbera.modules.ccb.baseurl"));

		return args;
	}


	/**
	 * Copies the ccb base URL, password and username extras into the outgoing intent; oldIntent
	 * must not be null.
	 */
	private void authenticate(Intent oldIntent, Intent newIntent)
	{
		newIntent.putExtra("com.renbera.modules.ccb.baseurl", oldIntent.getStringExtra("com.renbera.modules.ccb.baseurl"));
		newIntent.putExtra("com.renbera.modules.ccb.password", oldIntent.getStringExtra("com.renbera.modules.ccb.password"));
		newIntent.putExtra("com.renbera.modules.ccb.username", oldIntent.getStringExtra("com.renbera.modules.ccb.username"));
	}
}
