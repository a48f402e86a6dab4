/*
 * Drives LaunchActivity against the stub server in three cases. With no current app it opens the
 * app search and finishes. With app 104 the setup fails to load, and a Connection Error dialog
 * appears whose negative button finishes the activity. With app 101 the setup loads into the
 * manager and the RSS feature opens.
 */
package com.renbera.general.appsetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.renbera.TestServer;
import com.renbera.general.base.FeatureActivity;
import com.renbera.modules.appsearch.AppObject;
import com.renbera.modules.appsearch.AppSearchActivity;
import com.renbera.modules.rss.RSSActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    /**
     * Getting the server also points the app's server setting at it, so every launch below talks
     * to the stub.
     */
    private final String server = TestServer.get().baseUrl();

    @Test
    public void withoutCurrentAppOpensTheSearch() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals(AppSearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * Marks the app current through a manager over the package-named preferences before the
     * activity is built, so the launch finds it.
     */
    private static LaunchActivity launch(String appId) {
        Context context = RuntimeEnvironment.getApplication();
        AppObject app = new AppObject();
        app.setAppId(appId);
        new AppSetupManager(context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)).setCurrentApp(app);
        return Robolectric.buildActivity(LaunchActivity.class).setup().get();
    }

    @Test
    public void setupThatFailsToLoadShowsTheConnectionErrorWhichFinishes() throws Exception {
        LaunchActivity activity = launch("104");
        // The setup load completes off the main thread, so each poll idles the main looper to
        // deliver its result before looking for the dialog.
        assertTrue(TestServer.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        }));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Connection Error", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withCurrentAppLoadsItsSetupAndOpensTheFirstFeature() throws Exception {
        LaunchActivity activity = launch("101");
        // The activity finishes only after opening a feature, so once it is finishing the started
        // intent and the manager's state can be read.
        assertTrue(TestServer.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return activity.isFinishing();
        }));

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(RSSActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("News", opened.getStringExtra(FeatureActivity.EXTRA_TITLE));
        // The feed URL begins with the stub's base URL, which changes with the port the stub was
        // given.
        assertEquals(server + "/rss/news.xml", opened.getStringExtra("com.renbera.modules.rss.url"));
        AppSetupManager setup = activity.appSetupManager;
        assertEquals("rss-1", setup.getCurrentFeature().getId());
        // The manager holds exactly as many features as the stub's setup for app 101 lists.
        assertEquals(TestServer.features().size(), setup.getFeatures().size());
        // The same load also sets the chat flag, the current user and the notification header
        // image, the last again under the stub's base URL.
        assertTrue(setup.isChatEnabled());
        assertEquals("user-1", setup.getCurrentUser().getEndUserId());
        assertEquals(server + "/rss/images/1F3A93.png", setup.getNotificationHeaderImage());
    }
}
