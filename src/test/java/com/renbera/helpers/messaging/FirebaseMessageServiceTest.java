/*
 * Checks FirebaseMessageService's push registration against the stub directory, which records
 * posted registrations by token. Each test starts with app 103 current. A stored token is posted
 * with the app id and the device identifier; a failed post resets the status; a missing token is
 * fetched, stored and registered; unregistering deletes the token and forgets it; a new token is
 * stored and registered; and the system settings toggle drives both directions. The status is read
 * back through getMessagingStatus as not_set, registered or opted_out.
 */
package com.renbera.helpers.messaging;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.renbera.TestServer;
import com.renbera.general.R;
import com.renbera.general.ServerSettings;
import com.renbera.general.appsetup.AppSetupManager;
import com.renbera.modules.appsearch.AppObject;
import com.renbera.modules.system.SystemSettingsService;
import com.renbera.modules.system.viewmodel.SystemSettingsViewModel;
import com.renbera.stub.DirectoryApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class FirebaseMessageServiceTest {

    private DirectoryApi directory;
    private Application app;
    private SharedPreferences prefs;
    private FirebaseMessageService service;

    /**
     * Two preference stores are in play: the package-named one holds the current app for the
     * manager, and the one named by shared_preferences_key holds the token and the device
     * identifier.
     */
    @Before
    public void setUp() {
        directory = TestServer.get().directory;
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(app.getString(R.string.shared_preferences_key), Context.MODE_PRIVATE);
        AppSetupManager manager = new AppSetupManager(app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE));
        AppObject current = new AppObject();
        current.setAppId("103");
        manager.setCurrentApp(current);
        service = new FirebaseMessageService(manager);
    }

    /**
     * Finds the stub's recorded registration for a token, or null when the directory holds none.
     */
    private JsonObject registration(String token) {
        return directory.registrations().stream()
                .filter(r -> r.get("token").getAsString().equals(token)).findFirst().orElse(null);
    }

    @Test
    public void registerPostsTheStoredToken() {
        assertEquals("not_set", service.getMessagingStatus(app));
        prefs.edit().putString("fcm_token", "stored-token").commit();
        // The registration is looked up straight after this call, with no wait.
        service.register(app);
        JsonObject sent = registration("stored-token");
        assertEquals("103", sent.get("app_id").getAsString());
        // The posted identifier must match the device_identifier kept in the preferences.
        assertEquals(prefs.getString("device_identifier", null), sent.get("identifier").getAsString());
        assertEquals("registered", service.getMessagingStatus(app));
    }

    @Test
    public void aFailedRegistrationIsNotRecordedAsRegisteredAndTheCallbackRunsOnce() {
        prefs.edit().putString("fcm_token", "again-token").commit();
        // A one-element array lets the anonymous callback bump a count that the test reads back.
        int[] completions = {0};
        service.register(new MessageService.MessageServiceCallback() {
            public void onComplete() {}
            public void onRegisterComplete() { completions[0]++; }
            public void onUnregisterComplete() {}
        }, app);
        // The looper is idled before counting so that a callback posted to the main thread has
        // run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, completions[0]);
        assertEquals("registered", service.getMessagingStatus(app));

        // Port 1 on loopback makes the post fail; the finally block points the setting back at the
        // stub through TestServer.get, even if register throws.
        System.setProperty(ServerSettings.PROPERTY, "http://127.0.0.1:1");
        try {
            service.register(app);
        } finally {
            TestServer.get();
        }
        // After the failed attempt the status falls back to not_set instead of keeping the earlier
        // registered.
        assertEquals("not_set", service.getMessagingStatus(app));
    }

    @Test
    public void registerWithoutTokenFetchesStoresAndRetries() throws Exception {
        // With no stored token the service fetches one asynchronously, so the poll waits until a
        // token is stored and the stub holds a registration for it.
        service.register(app);
        assertTrue(TestServer.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            // The empty default means a missing token reads as not yet fetched.
            String token = prefs.getString("fcm_token", "");
            return !token.isEmpty() && registration(token) != null;
        }));
        assertEquals("registered", service.getMessagingStatus(app));
    }

    @Test
    public void unRegisterDeletesAndForgetsTheToken() {
        prefs.edit().putString("fcm_token", "leave-token").commit();
        service.register(app);
        service.unRegister(app);
        assertNull(registration("leave-token"));
        assertEquals("opted_out", service.getMessagingStatus(app));
        assertEquals("", prefs.getString("fcm_token", ""));
    }

    @Test
    public void newTokenIsStoredAndRegistered() {
        // The service is taken through create() before onNewToken, as the system would do.
        FirebaseMessageService started = ServiceController.of(service, null).create().get();
        started.onNewToken("new-token");
        assertEquals("new-token", prefs.getString("fcm_token", ""));
        assertNotNull(registration("new-token"));
    }

    @Test
    public void systemSettingsTurnPushOffAndOn() throws Exception {
        prefs.edit().putString("fcm_token", "settings-token").commit();
        SystemSettingsViewModel settings = new SystemSettingsViewModel(new SystemSettingsService(app, service));
        // The settings view model does its work asynchronously, so each direction is awaited, and
        // the status reaching opted_out is awaited apart from the deletion.
        settings.updatePushMessages(true);
        assertTrue(TestServer.waitFor(() -> registration("settings-token") != null));
        settings.updatePushMessages(false);
        assertTrue(TestServer.waitFor(() -> registration("settings-token") == null));
        assertTrue(TestServer.waitFor(() -> "opted_out".equals(service.getMessagingStatus(app))));
    }
}
