package com.renbera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import com.renbera.general.ServerSettings;
import com.renbera.general.appsetup.models.AppFeature;
import com.renbera.general.appsetup.models.AppSetup;
import com.renbera.general.base.FeatureActivity;
import com.renbera.modules.aboutus.AboutUsActivity;
import com.renbera.stub.StubServer;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The stub server for the tests, started once, with the app's setting pointed at it. */
public final class TestServer {

    private static StubServer server;

    public static synchronized StubServer get() {
        if (server == null) {
            try {
                server = new StubServer(0).start();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        System.setProperty(ServerSettings.PROPERTY, server.baseUrl());
        return server;
    }

    /** Waits up to five seconds for the condition (work the app hands to other threads). */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    /** App 101's features as the stub's setup gives them. */
    public static List<AppFeature> features() throws IOException {
        try (Reader setup = new InputStreamReader(new URL(get().baseUrl() + "/setup/101").openStream(), "UTF-8")) {
            return new Gson().fromJson(setup, AppSetup.class).getFeatures();
        }
    }

    /** A feature screen whose drawer lists app 101's features. */
    private static FeatureActivity<?> withApp101() throws IOException {
        Robolectric.buildActivity(AboutUsActivity.class).setup().get().appSetupManager.setFeatures(features());
        return Robolectric.buildActivity(AboutUsActivity.class).setup().get();
    }

    /** The screen that AppSupport's intent for app 101's feature opens, the feature made current as the drawer does. */
    public static <A extends Activity> A openFeature(String id, Class<A> screen) throws IOException {
        FeatureActivity<?> from = withApp101();
        from.openFeature(from.appSetupManager.getSingleFeature(id));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens a feature screen whose drawer lists app 101's features, taps the drawer's row with the text and gives the intent it starts. */
    public static Intent tapInDrawer(String row) throws IOException {
        FeatureActivity<?> screen = withApp101();
        View drawer = (View) screen.getNavigationList().getParent();
        drawer.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        drawer.layout(0, 0, 480, 5000);
        ArrayList<View> found = new ArrayList<>();
        drawer.findViewsWithText(found, row, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(screen).getNextStartedActivity();
    }
}
