/*
 * Runs the app by hand rather than as a check. The server setting supplies only the port, and the
 * stub's real base URL then replaces the setting, so the app's requests reach the stub. The launch
 * then follows each activity the current screen starts, for at most three hops, idling the main
 * looper between hops so background loads land before the last screen is printed.
 */
package com.renbera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renbera.general.ServerSettings;
import com.renbera.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command (not one of the tests): starts the stub server, launches the
 * manifest's launcher activity under Robolectric and prints the texts its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        String setting = System.getProperty(ServerSettings.PROPERTY, "http://127.0.0.1:8089");
        StubServer server = new StubServer(Integer.parseInt(setting.replaceAll(".*:(\\d+).*", "$1"))).start();
        // The setting is overwritten after start, so the app code run below reads the stub's
        // actual address.
        System.setProperty(ServerSettings.PROPERTY, server.baseUrl());
        System.out.println("stub server at " + server.baseUrl());

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first activity in this package that answers MAIN with LAUNCHER; get(0) throws
        // if the manifest declares none.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Activity shown = null;
        // Follows the screens that the launcher opens in turn (three at the most).
        Intent next = launcher;
        // The loop stops after three screens, when a screen starts nothing, or when the started
        // intent has no explicit component.
        for (int hop = 0; hop < 3 && next != null && next.getComponent() != null; hop++) {
            shown = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // Twenty rounds of a 100 ms sleep followed by a main looper idle, about two seconds,
            // let work done on other threads post back and run.
            for (int i = 0; i < 20; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // This call consumes the recorded intent; null ends the loop.
            next = shadowOf(shown).getNextStartedActivity();
        }
        System.out.println("screen: " + shown.getClass().getName() + " \"" + shown.getTitle() + "\"");
        print(shown.getWindow().getDecorView());
        server.stop();
    }

    /**
     * Walks the view tree depth first and skips any view that is not VISIBLE together with its
     * whole subtree; a TextView prints its text, or its hint when the text is empty.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
