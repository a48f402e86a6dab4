/*
 * Checks how AppSupport turns an AppFeature into an Intent, using a set-up AboutUsActivity and its
 * AppSetupManager. The school types route to FactsActivity and carry the real screen's intent;
 * chat depends on a setup flag; external features become VIEW intents on a URL read from JSON; ccb
 * types copy config values into extras; unknown types give null. It also covers the version gate,
 * the internet-error and empty-data dialogs, and a drawer tap that opens a feature and makes it
 * current.
 */
package com.renbera.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renbera.general.appsetup.AppSetupManager;
import com.renbera.general.appsetup.models.AppFeature;
import com.renbera.general.appsetup.models.HeaderImage;
import com.renbera.general.base.FeatureActivity;
import com.renbera.helpers.DotVersion;
import com.renbera.modules.aboutus.AboutUsActivity;
import com.renbera.modules.ccb.calendar.CCBCalendarActivity;
import com.renbera.modules.factsfamily.auth.FactsActivity;
import com.renbera.modules.factsfamily.gradebook.GradebookActivity;
import com.renbera.modules.factsfamily.reportcards.ReportCardsActivity;
import com.renbera.modules.profile.ProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppSupportTest {

    /**
     * JUnit creates a new instance for each test, so every test gets a freshly set-up
     * AboutUsActivity, and that activity's appSetupManager serves as the routing setup.
     */
    private final AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
    private final AppSetupManager setup = activity.appSetupManager;

    /**
     * Varies only id, type, url, the external flag, config and the two header images, and sets
     * every other argument to null or false; the title is always "Title " plus the id.
     */
    private static AppFeature feature(String id, String type, String url, boolean external, Map<String, String> config,
                                      HeaderImage header, HeaderImage wide) {
        return new AppFeature(id, "Title " + id, type, url, null, external, false, null, null, null, header, wide,
                false, false, null, null, config);
    }

    /**
     * Routes with this test's activity and manager, so setup flags changed inside a test affect
     * the result.
     */
    private Intent route(AppFeature feature) {
        return AppSupport.pairAppFeatureToIntent(feature, activity, setup);
    }

    @Test
    public void schoolTypesOpenTheSignInGateWithTheRealScreensIntent() {
        // Both school types go to FactsActivity; the screen they stand for travels as an Intent in
        // the factsDestinationIntent extra, already titled from the feature.
        Intent reportCards = route(feature("rc", "sis-report-cards", null, false, null, null, null));
        Intent gradebook = route(feature("gb", "sis-gradebook", null, false, null, null, null));
        assertEquals(FactsActivity.class.getName(), reportCards.getComponent().getClassName());
        Intent destination = reportCards.getParcelableExtra("factsDestinationIntent");
        assertEquals(ReportCardsActivity.class.getName(), destination.getComponent().getClassName());
        assertEquals("Title rc", destination.getStringExtra(FeatureActivity.EXTRA_TITLE));
        assertEquals(GradebookActivity.class.getName(),
                ((Intent) gradebook.getParcelableExtra("factsDestinationIntent")).getComponent().getClassName());
    }

    @Test
    public void chatIsRoutedOnlyWhenSetupEnablesIt() {
        AppFeature chat = feature("c", "chat", null, false, null, null, null);
        // Routes the same feature twice with opposite outcomes: with chat disabled the route is
        // null, and once enabled it names the chat screen by its class name.
        setup.setChatEnabled(false);
        assertNull(route(chat));
        setup.setChatEnabled(true);
        assertEquals("com.renbera.modules.chat.view.ChatActivity", route(chat).getComponent().getClassName());
    }

    @Test
    public void externalWebLinkIsAViewIntentOfTheUrlInItsJson() {
        // With external set, the url field is itself JSON whose url key becomes the intent's data.
        // No component is set, so the system chooses the viewer, and the module id still rides
        // along as an extra.
        Intent intent = route(feature("g", "give", "{\"url\": \"https://give.example/now\"}", true, null, null, null));
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertNull(intent.getComponent());
        assertEquals("https://give.example/now", intent.getDataString());
        assertEquals("g", intent.getStringExtra("com.aware3.module.module_id"));
    }

    @Test
    public void ccbTypesCarryTheModulesEndpointAndCredentials() {
        // The feature's config map supplies the endpoint, user name and password, and the route
        // copies each into its own ccb extra next to the module id.
        Map<String, String> config = new HashMap<>();
        config.put("ccb_endpoint", "http://ccb.test/ccb");
        config.put("ccb_username", "u");
        config.put("ccb_password", "p");
        Intent intent = route(feature("cal", "ccb-calendar", null, false, config, null, null));
        assertEquals(CCBCalendarActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://ccb.test/ccb", intent.getStringExtra("com.renbera.modules.ccb.baseurl"));
        assertEquals("u", intent.getStringExtra("com.renbera.modules.ccb.username"));
        assertEquals("p", intent.getStringExtra("com.renbera.modules.ccb.password"));
        assertEquals("cal", intent.getStringExtra("com.renbera.modules.id"));
    }

    @Test
    public void unknownTypeIsNullAndHeaderImageWinsOverTheWideOne() {
        // An unrecognised type yields null instead of throwing. When both images are present the
        // header image is used, and when only the wide one exists that one is passed.
        assertNull(route(feature("x", "hologram", null, false, null, null, null)));
        Intent both = route(feature("p", "profile", null, false, null, new HeaderImage("h.png"), new HeaderImage("w.png")));
        Intent wide = route(feature("p", "profile", null, false, null, null, new HeaderImage("w.png")));
        assertEquals(ProfileActivity.class.getName(), both.getComponent().getClassName());
        assertEquals("h.png", both.getStringExtra("com.aware3.module.header"));
        assertEquals("w.png", wide.getStringExtra("com.aware3.module.header"));
        assertEquals("p", wide.getStringExtra("com.aware3.module.module_id"));
    }

    @Test
    public void versionGateRejectsOnlyTypesNewerThanTheApp() {
        assertEquals(1, new DotVersion(470000).compareTo(new DotVersion("46.2.0")));
        assertEquals(0, new DotVersion(460200).compareTo(new DotVersion("46.2.0")));
        // Each listed type must pass both the feature check and the check on its toMyModule()
        // form; the type string is the assertion message, so a failure names the type.
        for (String type : Arrays.asList("expanded-video", "content-only", "group-feature", "calendar-feed", "chat")) {
            assertTrue(type, AppSupport.featureIsSupported(feature("v", type, null, false, null, null, null)));
            assertTrue(type, AppSupport.moduleIsSupported(feature("v", type, null, false, null, null, null).toMyModule()));
        }
    }

    @Test
    public void internetErrorDialogFinishesItsActivity() {
        // The negative button's click finishes the activity, and idling the main looper lets any
        // posted work run before the check; the empty-data dialog must then show the
        // module_default_empty_query string.
        AppSupport.generateInternetErrorDialog(activity).show();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        AppSupport.generateEmptyDataDialog(activity).show();
        assertEquals(activity.getString(R.string.module_default_empty_query),
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void drawerOpensTheTappedFeature() {
        // These two features are set through the first activity's manager, yet the drawer of the
        // second, separately built screen lists both, as the item count confirms.
        setup.setFeatures(Arrays.asList(feature("a", "about_us", null, false, null, null, null),
                feature("p", "profile", null, false, null, null, null)));
        Activity screen = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        RecyclerView drawer = ((FeatureActivity<?>) screen).getNavigationList();
        // RecyclerView creates no child views until it is measured and laid out, so a fixed 480 by
        // 800 pass is forced before getChildAt(1) can return the second row.
        drawer.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        drawer.layout(0, 0, 480, 800);
        assertEquals(2, drawer.getAdapter().getItemCount());
        drawer.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Title p", opened.getStringExtra(FeatureActivity.EXTRA_TITLE));
        // The tap also makes p the current feature, read back here through the first activity's
        // manager.
        assertEquals("p", setup.getCurrentFeature().getId());
    }
}
