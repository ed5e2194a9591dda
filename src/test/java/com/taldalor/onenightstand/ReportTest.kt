/*
 * Robolectric tests of reporting a user from Home, against StubServer, which starts once per
 * class. reasons uses the HomeScreens helpers to open one user's profile as another and goes on to
 * the reason step. choose taps an option on the sheet the current screen opens, and at waits on
 * the fragment the home nav host shows. The tests check the server's "reports" for the reported
 * user's id, and in the last test they collect exceptions thrown on the main thread while the
 * activity is rebuilt.
 */
package com.taldalor.onenightstand

import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.taldalor.onenightstand.HomeScreens.home
import com.taldalor.onenightstand.HomeScreens.openProfile
import com.taldalor.onenightstand.HomeScreens.user
import com.taldalor.onenightstand.Screens.shown
import com.taldalor.onenightstand.Screens.view
import com.taldalor.onenightstand.Views.Home.Dashboard.HomeHostScreen
import com.taldalor.onenightstand.Views.Home.Home
import com.taldalor.onenightstand.Views.ReportAbuse.ReportAbuse
import com.taldalor.onenightstand.Views.ReportAbuse.ReportComment
import com.taldalor.onenightstand.Views.ReportAbuse.ReportLocation
import com.taldalor.onenightstand.Views.ReportAbuse.ReportMessage
import com.taldalor.onenightstand.Views.ReportAbuse.ReportReason
import com.taldalor.onenightstand.Views.ReportAbuse.ReportWhatHappened
import com.taldalor.onenightstand.Views.ReportAbuse.SafeEveryOne
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import kotlin.reflect.KClass

/** J16: report a user, from their profile to the server. */
@RunWith(RobolectricTestRunner::class)
class ReportTest {
    companion object {
        @BeforeClass @JvmStatic fun server() = StubServer.start()
    }

    /**
     * Waits until the primary fragment in homeContainerView is an instance of the screen; the
     * class's simple name names the wait.
     */
    private fun Home.at(screen: KClass<*>) = Screens.waitFor(screen.simpleName!!) { screen.isInstance(shown(R.id.homeContainerView)) }

    /** Opens the sheet of the screen shown and taps the option with that text; answers the sheet's options. */
    private fun Home.choose(option: String): List<RadioButton> {
        // Every report screen opens a sheet with the same seven option ids; only their texts
        // differ from screen to screen.
        view<View>(R.id.linearReport).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        val options = listOf(R.id.radioOptionOne, R.id.radioOptionTwo, R.id.radioOptionThree, R.id.radioOptionFour,
            R.id.radioOptionFive, R.id.radioOptionSix, R.id.radioOptionSeven).map { sheet.findViewById<RadioButton>(it) }
        (options.first { it.text == option }.parent as View).performClick()
        assertEquals(option, view<TextView>(R.id.txtReason).text.toString())
        // Returns the options so a test can check their texts and rows after the tap.
        return options
    }

    /** The user opens the other's profile, taps report and goes on to the reasons. */
    private fun reasons(me: JSONObject, other: JSONObject): Home {
        val home = home(me)
        home.openProfile(me, other)
        home.view<View>(R.id.btnReportAbuse).performClick()
        home.at(ReportAbuse::class)
        home.view<View>(R.id.btnNext).performClick()
        home.at(ReportReason::class)
        return home
    }

    /** From the reasons through location and comment to the messages to report. */
    private fun Home.toMessages() {
        // Each report screen needs its answer before btnReport goes on: reason, location, then a
        // written comment.
        choose("Someone is selling something")
        view<View>(R.id.btnReport).performClick()
        at(ReportLocation::class)
        choose("Abusive or threatening behaviour")
        view<View>(R.id.btnReport).performClick()
        at(ReportComment::class)
        view<EditText>(R.id.editComment).setText("Sells tickets")
        view<View>(R.id.btnReport).performClick()
        at(ReportMessage::class)
    }

    /**
     * Keeps only the reports whose "to" is this user's id, since the server's state also holds
     * reports from other tests.
     */
    private fun reported(other: JSONObject) = StubServer.state().getJSONArray("reports").let { all ->
        (0 until all.length()).map { all.getJSONObject(it) }.filter { it.getString("to") == other.getString("id") }
    }

    @Test
    fun aReportGoesThroughReasonLocationAndCommentToTheServer() {
        val other = user("Ivy")
        val me = user("Jon")
        val home = reasons(me, other)
        home.toMessages()
        // Back from cancel, the messages lead home once.
        home.view<View>(R.id.txtCancel).performClick()
        home.at(ReportReason::class)
        // Cancel put the reasons step above the messages, so back returns to ReportMessage.
        home.onBackPressedDispatcher.onBackPressed(); home.at(ReportMessage::class)
        home.view<View>(R.id.btnReport).performClick()
        home.at(HomeHostScreen::class)
        val nav = (home.supportFragmentManager.findFragmentById(R.id.homeContainerView) as NavHostFragment).navController
        // The entry under Home is ReportMessage, so the messages led home once and were not
        // stacked twice.
        assertEquals(R.id.reportMessage, nav.previousBackStackEntry!!.destination.id)

        // single fails if the server holds no report, or more than one, for this user.
        val report = reported(other).single()
        assertEquals(me.getString("id"), report.getString("from"))
        assertEquals("Someone is selling something", report.getString("report_reason_information"))
        assertEquals("Abusive or threatening behaviour", report.getString("report_reason_location_information"))
        assertEquals("Sells tickets", report.getString("report_reason_more_information"))
    }

    @Test
    fun theReasonDecidesTheNextScreenAndEachStepNeedsItsAnswer() {
        val home = reasons(user("Lou"), user("Kit"))
        home.view<View>(R.id.btnReport).performClick()
        // Report with no reason chosen is refused with this toast.
        assertEquals("Select reason", ShadowToast.getTextOfLatestToast())

        // A fake profile asks what happened, on the shared sheet with this screen's own answers.
        home.choose("This is a fake profile")
        home.view<View>(R.id.btnReport).performClick()
        home.at(ReportWhatHappened::class)
        home.choose("They asked me for money")
        // After "They asked me for money", btnReport is hidden; choosing the link option brings it
        // back.
        assertEquals(View.GONE, home.view<View>(R.id.btnReport).visibility)
        val options = home.choose("They sent me a suspicious link")
        Screens.waitFor("the report button back") { home.view<View>(R.id.btnReport).visibility == View.VISIBLE }
        // The shared sheet now carries this screen's own texts, and its seventh row is hidden.
        assertEquals("They asked me for money", options[0].text.toString())
        assertEquals(View.GONE, (options[6].parent as View).visibility)
        home.view<View>(R.id.btnReport).performClick()
        home.at(ReportLocation::class)
        home.choose("Someone is selling something")
        home.view<View>(R.id.btnReport).performClick()
        home.at(ReportComment::class)
        home.view<View>(R.id.btnReport).performClick()
        // An empty comment is refused, and the step stays on ReportComment.
        assertEquals("Enter reason", ShadowToast.getTextOfLatestToast())
        assertEquals(ReportComment::class, home.shown(R.id.homeContainerView)!!::class)
        // The "Reason" preferences hold the last answer chosen on ReportWhatHappened.
        assertEquals("They sent me a suspicious link", Screens.prefs("Reason").getString("reason", null))

        // Physical harm goes to the safety page.
        home.onBackPressedDispatcher.onBackPressed(); home.at(ReportLocation::class)
        home.onBackPressedDispatcher.onBackPressed(); home.at(ReportWhatHappened::class)
        home.onBackPressedDispatcher.onBackPressed(); home.at(ReportReason::class)
        home.choose("In person physical harm happened")
        home.view<View>(R.id.btnReport).performClick()
        home.at(SafeEveryOne::class)
    }

    @Test
    fun aReportSentAsTheScreenTurnsCrashesNothing() {
        val other = user("Nia")
        val home = reasons(user("Max"), other)
        home.toMessages()
        val crashes = ArrayList<Throwable>()
        val main = Thread.currentThread()
        val before = main.uncaughtExceptionHandler
        // Exceptions thrown on the main thread are collected instead of ending the test, so every
        // crash can be checked at the end.
        main.setUncaughtExceptionHandler { _, e -> crashes.add(e) }
        try {
            home.view<View>(R.id.btnReport).performClick()
            home.recreate()
            Screens.waitFor("the report on the server") { reported(other).isNotEmpty() }
            // Half a second of real time lets the server's answer arrive, and the next looper pass
            // runs its handling on the rebuilt activity.
            Thread.sleep(500)
            Screens.waitFor("its answer handled") { true }
        } finally {
            // The handler from before is put back even if a wait times out.
            main.uncaughtExceptionHandler = before
        }
        assertEquals(listOf<Throwable>(), crashes)
    }
}
