/*
 * Checks the Compose report-cards screen after a real sign-in through FactsActivityTest.signIn,
 * whose forwarded intent starts the activity. open waits until the view model has a report-card
 * URL before the tests read the school, student and card values. Private members of
 * ReportCardsFragment are reached by reflection to run and read the authenticated URL load.
 */
package com.renbera.modules.factsfamily.reportcards

import android.os.Looper
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.RuntimeEnvironment
import com.renbera.TestServer
import com.renbera.general.R
import com.renbera.modules.factsfamily.api.model.FactsAuthState
import com.renbera.modules.factsfamily.auth.FactsActivityTest
import com.renbera.modules.factsfamily.reportcards.fragment.ReportCardsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReportCardsActivityTest {

    private val server = TestServer.get()
    private val app = RuntimeEnvironment.getApplication()

    private fun idleUntil(condition: () -> Boolean) =
        assertTrue(TestServer.waitFor { shadowOf(Looper.getMainLooper()).idle(); condition() })

    private fun open(): Pair<ReportCardsActivity, ReportCardsFragment> {
        val activity = Robolectric.buildActivity(ReportCardsActivity::class.java, FactsActivityTest.signIn(app)).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.container) as ReportCardsFragment
        // The URL being set is the signal open waits for before handing the screen to the tests.
        idleUntil { fragment.viewModel.getReportCardUrl().value != null }
        return activity to fragment
    }

    /**
     * Collects text depth-first: the node's own Text entries come first, then those of its
     * children in order. A tree with a single text node gives a one-element list.
     */
    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { texts(it) }

    @Test
    fun showsTheComposeTextAndTheStudentsReportCardsWithThePWCodeUrl() {
        val (activity, fragment) = open()
        val viewModel = fragment.viewModel

        assertEquals("Report Cards", activity.title)
        val root = (fragment.view as ComposeView).getChildAt(0) as ViewRootForTest
        assertEquals(listOf("This is the Report Cards screen built by Compose!"), texts(root.semanticsOwner.unmergedRootSemanticsNode))
        // The school without report cards is left out; only the grade level's cards come.
        assertEquals(11, viewModel.selectedSchool.value!!.schoolId)
        assertEquals(listOf(1001, 1002), viewModel.selectedSchool.value!!.students.map { it.studentId })
        assertEquals(1001, viewModel.selectedStudent.value!!.studentId)
        assertEquals(listOf(2, 3), viewModel.reportCards.value!!.map { it.id })
        assertEquals("Oct 20, 2023 - Jan 19, 2024", viewModel.dateDisplayRange.value)

        // loadReportCardURLAuthenticated is private, so it is called by reflection. Its result
        // lands in the private reportCardUrl field, which is polled until it contains "code=".
        ReportCardsFragment::class.java.getDeclaredMethod("loadReportCardURLAuthenticated").apply { isAccessible = true }.invoke(fragment)
        val url = ReportCardsFragment::class.java.getDeclaredField("reportCardUrl").apply { isAccessible = true }
        idleUntil { (url.get(fragment) as String?)?.contains("code=") == true }
        // The code is the single key in the server's pwCodes map whose value equals the current
        // access token. The final URL is the view model's URL with that code and the district
        // appended.
        val code = server.facts.pwCodes.filterValues { it == activity.authStateManager.current!!.accessToken }.keys.single()
        assertEquals(viewModel.getReportCardUrl().value + "&code=$code&district=RB-EAST", url.get(fragment))
    }

    @Test
    fun aRefusedPWCodeCallGoesToOnErrorAndIsLogged() {
        val (activity, fragment) = open()
        // Replacing the auth state with token "expired" is expected to get the code request
        // refused. The test waits for a log entry from ReportCardsFragment that mentions 401.
        activity.authStateManager.replace(FactsAuthState("expired"))

        fragment.viewModel.getReportCardUrlPWCodeWithCallback(fragment)

        idleUntil { server.logs.entries().any { it.get("source")?.asString == ReportCardsFragment::class.java.name && it.toString().contains("401") } }
    }
}
