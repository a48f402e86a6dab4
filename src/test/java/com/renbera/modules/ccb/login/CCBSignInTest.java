/*
 * Exercises the CCB sign-in screens for member login, guest entry, logout, account creation and
 * password reset against the stub CCB API. The login screen keeps its state in the PREFS_CCB_LOGIN
 * preferences. A saved credential type and username let the next start skip the form, and removing
 * the credential type marks a logout. The tests read these preferences directly and also plant
 * them to act as a returning user. openedEventsFor() takes the events intent the login screen
 * started and returns the User it carries, and form results come from Ccb.fill, which returns the
 * latest alert message, or from toasts.
 */
package com.renbera.modules.ccb.login;

import static com.renbera.modules.ccb.Ccb.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renbera.TestServer;
import com.renbera.general.R;
import com.renbera.modules.ccb.events.CCBEventsActivity;
import com.renbera.modules.ccb.model.events.Event;
import com.renbera.modules.ccb.model.events.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CCBSignInTest {

    private static final String ANN = "ann.member@example.org";

    /**
     * This overload takes only the screen class and hides Ccb.open, so calls that pass their own
     * intent name Ccb.open in full.
     */
    private static <A extends Activity> A open(Class<A> screen) {
        return com.renbera.modules.ccb.Ccb.open(screen, intent(screen));
    }

    private static SharedPreferences prefs(Activity a) {
        return a.getSharedPreferences(CCBLoginActivity.PREFS_CCB_LOGIN, Activity.MODE_PRIVATE);
    }

    private static User openedEventsFor(Activity a) {
        Intent events = shadowOf(a).getNextStartedActivity();
        assertEquals(CCBEventsActivity.class.getName(), events.getComponent().getClassName());
        return (User) events.getSerializableExtra("User");
    }

    private static void assertButton(Activity a, int text) {
        assertEquals(a.getString(text), ((TextView) a.findViewById(R.id.entry_button)).getText().toString());
    }

    @Test
    public void badFormsSendNothingAndAWrongPasswordShows1811AndLogsOut() throws Exception {
        CCBLoginActivity a = open(CCBLoginActivity.class);
        // "welcome" fails the password rule and "welcome1" passes it, so the second form fails
        // only on the empty username; neither saves a credential type.
        assertEquals(a.getString(R.string.ccb_password_rule), fill(a, R.id.entry_button, R.id.username, ANN, R.id.credential, "welcome"));
        assertEquals(a.getString(R.string.ccb_email_empty), fill(a, R.id.entry_button, R.id.username, "", R.id.credential, "welcome1"));
        assertFalse(prefs(a).contains(CCBLoginActivity.PREFS_CREDTYPE));

        // The server rejects this password: nothing is saved, the form stays visible and the
        // button still reads login.
        assertEquals(a.getString(R.string.ccb_login_failed), fill(a, R.id.entry_button, R.id.username, ANN, R.id.credential, "wrong-99"));
        assertFalse(prefs(a).contains(CCBLoginActivity.PREFS_CREDTYPE));
        assertEquals(View.VISIBLE, a.findViewById(R.id.login_form).getVisibility());
        assertButton(a, R.string.ccb_login_button_txt);

        // A planted credential type and username with no password make the next start try to sign
        // in, show the required-fields message and clear the credential type.
        prefs(a).edit().putString(CCBLoginActivity.PREFS_CREDTYPE, CCBLoginActivity.CCB_CREDTYPE)
                .putString(CCBLoginActivity.PREFS_USERNAME, ANN).commit();
        CCBLoginActivity noPassword = open(CCBLoginActivity.class);
        assertEquals("Both login and password are required.", settle());
        assertFalse(prefs(a).contains(CCBLoginActivity.PREFS_CREDTYPE));
        assertButton(noPassword, R.string.ccb_login_button_txt);
    }

    @Test
    public void checkInFromTheDrawerLogsInListsTodaysEventsAndLogsInAgainOnTheNextStart() throws Exception {
        // The drawer item opens the login screen with the CCB base URL and API credentials as
        // extras.
        Intent checkIn = TestServer.tapInDrawer("Church Check-in");
        assertEquals(CCBLoginActivity.class.getName(), checkIn.getComponent().getClassName());
        assertEquals(TestServer.get().baseUrl() + "/ccb", checkIn.getStringExtra("com.renbera.modules.ccb.baseurl"));
        assertEquals("renbera-ccb", checkIn.getStringExtra("com.renbera.modules.ccb.username"));
        assertEquals("ccb-api-secret", checkIn.getStringExtra("com.renbera.modules.ccb.password"));
        CCBLoginActivity a = com.renbera.modules.ccb.Ccb.open(CCBLoginActivity.class, checkIn);
        // A null alert means the login succeeded.
        assertNull(fill(a, R.id.entry_button, R.id.username, ANN, R.id.credential, "welcome1"));
        assertEquals(ANN, prefs(a).getString(CCBLoginActivity.PREFS_USERNAME, null));
        assertButton(a, R.string.ccb_logout_button_txt);
        a.findViewById(R.id.view_today).performClick();
        // peek leaves the intent in the queue so openedEventsFor can still take it and check its
        // User.
        Intent today = shadowOf(a).peekNextStartedActivity();
        assertEquals("Ann Member", openedEventsFor(a).name);
        CCBEventsActivity events = com.renbera.modules.ccb.Ccb.open(CCBEventsActivity.class, today);
        assertNull(settle());
        assertEquals("Sunday Worship", ((Event) ((ListView) events.findViewById(R.id.events_list)).getAdapter().getItem(0)).event_name.value);

        // A new start with saved preferences signs in again without showing the form.
        CCBLoginActivity again = open(CCBLoginActivity.class);
        assertNull(settle());
        assertEquals(View.GONE, again.findViewById(R.id.login_form).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.view_today).getVisibility());
    }

    @Test
    public void guestContinuesToEventsAndLogoutRestoresTheForm() throws Exception {
        CCBLoginActivity a = open(CCBLoginActivity.class);
        // Guest mode asks for a name in the credential field and relabels the button to continue.
        a.findViewById(R.id.guest_login).performClick();
        assertEquals(a.getString(R.string.ccb_name_hint), ((TextView) a.findViewById(R.id.credential)).getHint());
        assertButton(a, R.string.ccb_continue_button_txt);
        fill(a, R.id.entry_button, R.id.username, "gus@example.org", R.id.credential, "Gus Guest");
        assertEquals("Gus Guest", openedEventsFor(a).name);
        assertEquals(CCBLoginActivity.GUEST_CREDTYPE, prefs(a).getString(CCBLoginActivity.PREFS_CREDTYPE, null));

        // After guest entry, the same button logs out, clearing the credential type and showing
        // the form again.
        a.findViewById(R.id.entry_button).performClick();
        assertFalse(prefs(a).contains(CCBLoginActivity.PREFS_CREDTYPE));
        assertEquals(View.VISIBLE, a.findViewById(R.id.login_form).getVisibility());
    }

    @Test
    public void createAccountForANewAndAnExistingEmail() throws Exception {
        CCBCreateAccountActivity a = open(CCBCreateAccountActivity.class);
        // An invalid email is reported by toast rather than alert. Later calls change only the
        // email, keeping the other fields.
        fill(a, R.id.reset_password, R.id.first_name, "Nia", R.id.last_name, "New", R.id.email, "nia@", R.id.contact_phone, "555");
        assertEquals(a.getString(R.string.ccb_validation_email), ShadowToast.getTextOfLatestToast());
        assertEquals(a.getString(R.string.ccb_account_created), fill(a, R.id.reset_password, R.id.email, "nia@example.org"));
        assertEquals(a.getString(R.string.ccb_person_exists), fill(a, R.id.reset_password, R.id.email, ANN));
    }

    @Test
    public void forgotPasswordForAKnownAnUnknownAndAnInvalidEmail() throws Exception {
        CCBForgotPasswordActivity a = open(CCBForgotPasswordActivity.class);
        assertEquals(a.getString(R.string.ccb_reset_no_match), fill(a, R.id.reset_password, R.id.email, "nobody@example.org"));
        assertEquals(a.getString(R.string.ccb_reset_sent), fill(a, R.id.reset_password, R.id.email, ANN));
        // A second screen sends a reset and is recreated before the result arrives; the result
        // alert must still appear.
        ActivityController<CCBForgotPasswordActivity> rotated = Robolectric.buildActivity(CCBForgotPasswordActivity.class, intent(CCBForgotPasswordActivity.class)).setup();
        ((TextView) rotated.get().findViewById(R.id.email)).setText(ANN);
        rotated.get().findViewById(R.id.reset_password).performClick();
        rotated.recreate();
        assertEquals(a.getString(R.string.ccb_reset_sent), settle());
        // The invalid email check is made on the first screen and reported by toast.
        fill(a, R.id.reset_password, R.id.email, "not-an-email");
        assertEquals("Please provide a valid email address", ShadowToast.getTextOfLatestToast());
    }
}
