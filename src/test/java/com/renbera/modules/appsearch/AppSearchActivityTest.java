/*
 * Drives the app search screen under Robolectric against the shared stub server and checks that
 * typed and location-based searches reach its directory API and fill the result list. Each test
 * builds a fresh activity with open(), types with type(), then polls with waitForRows(), which
 * idles the main looper between checks until the adapter holds an exact row count. text() lays the
 * list out at a fixed size so rows exist as child views before they are read. The directory stub
 * records searches and push registrations, which the tests compare before and after an action to
 * count requests or to see a registration appear or disappear.
 */
package com.renbera.modules.appsearch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.renbera.TestServer;
import com.renbera.general.R;
import com.renbera.general.ServerSettings;
import com.renbera.general.appsetup.AppSetupManager;
import com.renbera.general.appsetup.LaunchActivity;
import com.renbera.helpers.messaging.FirebaseMessageService;
import com.renbera.stub.DirectoryApi;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppSearchActivityTest {

    /**
     * Stub directory from the shared test server; tests read its recorded searches() and
     * registrations() to see what the screen sent.
     */
    private DirectoryApi directory;
    private Application app;
    private AppSearchActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        directory = TestServer.get().directory;
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * setup() takes the activity through create, start and resume. The list is looked up
     * afterwards so the field always refers to the views of the activity just built.
     */
    private void open() {
        activity = Robolectric.buildActivity(AppSearchActivity.class).setup().get();
        list = activity.findViewById(R.id.app_search_results);
    }

    private void type(String text) {
        ((TextView) activity.findViewById(R.id.app_search_field)).setText(text);
    }

    /**
     * The count must match exactly, so waiting for 2 fails if 3 rows arrive. Idling inside the
     * loop lets results posted to the main thread reach the adapter. The assertion fails if
     * TestServer.waitFor gives up.
     */
    private void waitForRows(int count) throws InterruptedException {
        assertTrue(TestServer.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return list.getAdapter().getItemCount() == count;
        }));
    }

    /**
     * RecyclerView creates child views only after measure and layout. A fixed 480 by 1600 exact
     * size makes rows exist, and getChildAt(row) indexes only the rows that fit on screen.
     */
    private String text(int row, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        TextView view = list.getChildAt(row).findViewById(id);
        // Returning null for a hidden view lets a test assert that a field is absent, as with the
        // distance of a plain text search.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    @Test
    public void searchesByTextAfterTypingPauses() throws Exception {
        open();
        // Searches are counted relative to this starting size, so requests made before this test
        // do not affect the check.
        int before = directory.searches().size();
        // Both texts are typed back to back; the test expects a single recorded search with the
        // query "grace", so the shorter text must not send its own request.
        type("gr");
        type("grace");
        waitForRows(2);
        assertEquals("Grace Community Church", text(0, R.id.app_search_title));
        assertEquals("Springfield, MO", text(1, R.id.app_search_subtitle));
        assertNull(text(0, R.id.app_search_distance));
        ImageView icon = list.getChildAt(0).findViewById(R.id.app_search_app_icon);
        // The app icon arrives asynchronously, so the test polls until the image view has a
        // drawable.
        assertTrue(TestServer.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return icon.getDrawable() != null;
        }));
        // The pause gives any delayed search time to fire, so an extra request would show up in
        // the size check below.
        Thread.sleep(600);
        List<JsonObject> searches = directory.searches();
        assertEquals(before + 1, searches.size());
        assertEquals("grace", searches.get(before).get("query").getAsString());
    }

    @Test
    public void showsNoResultsRowAndClearsBelowTwoCharacters() throws Exception {
        open();
        type("zzzz");
        waitForRows(1);
        assertEquals("No results found", text(0, R.id.search_no_results_text));
        // No wait follows this one-character text: the list must already be empty, so clearing
        // happens during the text change itself.
        type("z");
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void readsAnAnswerOfUnknownLength() throws Exception {
        String stub = TestServer.get().baseUrl();
        // Port 0 lets the system pick a free port for the relay, read back later with
        // getAddress().
        HttpServer relay = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Each request is forwarded to the stub by appending the request URI to the stub base URL,
        // copying the content type and body.
        relay.createContext("/", exchange -> {
            HttpURLConnection forward = (HttpURLConnection) new URL(stub + exchange.getRequestURI()).openConnection();
            forward.setDoOutput(true);
            forward.setRequestProperty("Content-Type", exchange.getRequestHeaders().getFirst("Content-Type"));
            forward.getOutputStream().write(exchange.getRequestBody().readAllBytes());
            // The full answer is read before the headers are sent so the stub's status code can be
            // passed on.
            byte[] answer = forward.getInputStream().readAllBytes();
            exchange.sendResponseHeaders(forward.getResponseCode(), 0); // chunked: no length given
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        relay.start();
        // The activity opened after this reads the server address from the system property, so its
        // requests go through the relay.
        System.setProperty(ServerSettings.PROPERTY, "http://127.0.0.1:" + relay.getAddress().getPort());
        try {
            open();
            type("grace");
            waitForRows(2);
            assertEquals("Grace Academy", text(1, R.id.app_search_title));
        } finally {
            relay.stop(0);
            TestServer.get();
        }
    }

    @Test
    public void nearMeSearchesByLastKnownLocation() throws Exception {
        // Both location permissions are granted on the shadow application so the nearby button can
        // read the last known location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.78);
        here.setLongitude(-89.644);
        // Time is set to now so the location carries a current timestamp.
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        open();
        activity.findViewById(R.id.app_search_nearby_button).performClick();
        waitForRows(2);
        assertEquals("Grace Community Church", text(0, R.id.app_search_title));
        // A near-me search shows a distance in miles, unlike a text search, where the distance
        // view is hidden.
        assertEquals("1.3 mi", text(0, R.id.app_search_distance));
        assertEquals("St. Mark School", text(1, R.id.app_search_title));

        // After a near-me search, typed text is still sent with the location: the last recorded
        // search carries both the latitude 39.78 and the query.
        type("hope");
        waitForRows(1);
        JsonObject typed = directory.searches().get(directory.searches().size() - 1);
        assertEquals("39.78", typed.get("lat").getAsString());
        assertEquals("hope", typed.get("query").getAsString());
    }

    @Test
    public void choosingAnAppMakesItCurrentAndLaunchRegistersItsPushes() throws Exception {
        open();
        type("academy");
        waitForRows(1);
        // Tapping the single result selects app "102": the row shows a loading subtitle, the field
        // is disabled, and the screen starts LaunchActivity with load_app and finishes.
        list.getChildAt(0).performClick();
        assertEquals("Loading...", text(0, R.id.app_search_subtitle));
        assertFalse(activity.findViewById(R.id.app_search_field).isEnabled());
        assertEquals("102", activity.appSetupManager.getCurrentApp().getAppId());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("load_app", false));
        assertTrue(activity.isFinishing());

        // LaunchActivity is built from the intent the search screen started; the test then waits
        // for a registration whose token equals the stored fcm_token and whose app id is "102".
        Robolectric.buildActivity(LaunchActivity.class, next).setup();
        // The same preference store, under the key from shared_preferences_key, is written
        // directly in the drawer test.
        SharedPreferences push = app.getSharedPreferences(app.getString(R.string.shared_preferences_key), Context.MODE_PRIVATE);
        assertTrue(TestServer.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return directory.registrations().stream().anyMatch(r ->
                    r.get("token").getAsString().equals(push.getString("fcm_token", "")) && r.get("app_id").getAsString().equals("102"));
        }));
        assertEquals("registered", new FirebaseMessageService(activity.appSetupManager).getMessagingStatus(app));
    }

    @Test
    public void changeAppFromTheDrawerLeavesTheCurrentApp() throws Exception {
        // A current app "101" and a registered token are set up first so the test can watch the
        // registration disappear after changing app.
        AppSetupManager manager = new AppSetupManager(app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE));
        AppObject current = new AppObject();
        current.setAppId("101");
        manager.setCurrentApp(current);
        app.getSharedPreferences(app.getString(R.string.shared_preferences_key), Context.MODE_PRIVATE)
                .edit().putString("fcm_token", "leaving-token").commit();
        new FirebaseMessageService(manager).register(app);
        assertTrue(hasRegistration("leaving-token"));

        // TestServer.tapInDrawer returns the intent started by tapping the named drawer item,
        // which must target this search screen.
        Intent changeApp = TestServer.tapInDrawer("Change app");
        assertEquals(AppSearchActivity.class.getName(), changeApp.getComponent().getClassName());
        activity = Robolectric.buildActivity(AppSearchActivity.class, changeApp).setup().get();
        // The token's registration must disappear, and the current app and user must be cleared.
        assertTrue(TestServer.waitFor(() -> !hasRegistration("leaving-token")));
        assertNull(activity.appSetupManager.getCurrentApp());
        assertNull(activity.appSetupManager.getCurrentUser());
    }

    /**
     * Matches a registration by token alone, whatever its app id.
     */
    private boolean hasRegistration(String token) {
        return directory.registrations().stream().anyMatch(r -> token.equals(r.get("token").getAsString()));
    }
}
