package com.renbera.modules.ccb;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.renbera.TestServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** Opens CCB screens against the stub server's CCB API and waits for their loaders. */
public final class Ccb {

    public static Intent intent(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("com.renbera.modules.ccb.baseurl", TestServer.get().baseUrl() + "/ccb")
                .putExtra("com.renbera.modules.ccb.username", "renbera-ccb")
                .putExtra("com.renbera.modules.ccb.password", "ccb-api-secret");
    }

    public static <A extends Activity> A open(Class<A> screen, Intent intent) {
        A activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Idles the main looper until the condition holds (CCBLoader works on another thread). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        assertTrue(TestServer.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return condition.getAsBoolean();
        }));
    }

    /** Waits for no progress dialog to show; gives the latest alert message. */
    public static String settle() throws InterruptedException {
        await(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return alert == null || alert instanceof ProgressDialog ? null : String.valueOf(shadowOf(alert).getMessage());
    }

    /** Types the texts into the fields (id, text, ...), taps the button and settles. */
    public static String fill(Activity a, int button, Object... idsAndTexts) throws InterruptedException {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) a.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
        a.findViewById(button).performClick();
        return settle();
    }
}
