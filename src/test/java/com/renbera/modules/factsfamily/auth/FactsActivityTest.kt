/*
 * Checks the FactsActivity gate that signs in before forwarding to the report-card screen. signIn
 * runs the sign-in and returns the forwarded intent, and ReportCardsActivityTest reuses it. The
 * token count on TestServer tells whether a sign-in happened.
 */
package com.renbera.modules.factsfamily.auth

import android.content.Context
import android.content.Intent
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.renbera.TestServer
import com.renbera.modules.factsfamily.api.AuthStateManager
import com.renbera.modules.factsfamily.reportcards.ReportCardsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FactsActivityTest {

    private val server = TestServer.get()
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun signsInAndForwardsToTheDestination() {
        // One sign-in adds exactly one token on the server.
        val tokens = server.facts.tokens.size
        val started = signIn(app)

        assertEquals(ReportCardsActivity::class.java.name, started.component?.className)
        assertEquals("Grades", started.getStringExtra("com.aware3.module.title"))
        assertEquals(tokens + 1, server.facts.tokens.size)
    }

    @Test
    fun signedInForwardsAtOnceWithoutSigningIn() {
        // Stores an auth state with an access token under AuthStateManager.AUTH_STATE. commit
        // writes it synchronously, so the activity can read it at creation.
        app.getSharedPreferences(app.packageName, Context.MODE_PRIVATE).edit()
            .putString(AuthStateManager.AUTH_STATE, "{\"access_token\":\"kept\"}").commit()
        val tokens = server.facts.tokens.size

        val activity = Robolectric.buildActivity(FactsActivity::class.java, gateIntent(app)).setup().get()

        // With a stored token the activity is already finishing after setup, and the token count
        // stays unchanged.
        assertTrue(activity.isFinishing)
        assertEquals(ReportCardsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertEquals(tokens, server.facts.tokens.size)
    }

    companion object {
        /** FactsActivity's intent as AppSupport builds it for a "sis-report-cards" feature. */
        fun gateIntent(app: Context): Intent = Intent(app, FactsActivity::class.java)
            .putExtra("com.aware3.module.title", "Grades")
            .putExtra("factsDestinationIntent", ReportCardsActivity.getActivityIntent(app, "Grades"))

        /** Signs in through FactsActivity; returns the intent it forwarded to. */
        fun signIn(app: Context): Intent {
            val activity = Robolectric.buildActivity(FactsActivity::class.java, gateIntent(app)).setup().get()
            // Sign-in is complete once the activity finishes, so the looper is idled until then.
            // After that, the stored state must be authorized.
            assertTrue(TestServer.waitFor { shadowOf(Looper.getMainLooper()).idle(); activity.isFinishing })
            assertTrue(activity.authStateManager.isAuthorized)
            return shadowOf(activity).nextStartedActivity
        }
    }
}
