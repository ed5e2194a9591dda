/*
 * Robolectric tests that drive ProfileActivity through its profile steps, from the birth date to
 * "be cool", against StubServer, which starts once before any test in the class. afterSignUp
 * creates an account on the server and writes the session into shared preferences, the way sign-up
 * leaves it, and then builds the activity. The helpers click real views, answer the dialogs and
 * the system picker, and serve content Uris through the shadowed content resolver. After each
 * action the test waits on the fragment the profile nav host shows, using Screens.waitFor, which
 * runs the main looper. Each test then checks the stored account on the server and the
 * preferences.
 */
package com.taldalor.onenightstand

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.taldalor.onenightstand.Screens.shown
import com.taldalor.onenightstand.Screens.view
import com.taldalor.onenightstand.Views.Home.Home
import com.taldalor.onenightstand.Views.OnBoarding.BeCool
import com.taldalor.onenightstand.Views.ProfileInformation.ProfileDetails.BirthDate
import com.taldalor.onenightstand.Views.ProfileInformation.ProfileDetails.Gender
import com.taldalor.onenightstand.Views.ProfileInformation.ProfileDetails.Photos
import com.taldalor.onenightstand.Views.ProfileInformation.ProfileDetails.ProfileActivity
import com.taldalor.onenightstand.Views.ProfileInformation.ProfileDetails.SelectYourInterest
import com.taldalor.onenightstand.Views.ProfileInformation.ProfileDetails.ShowYourGender
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.Calendar
import javax.imageio.ImageIO
import kotlin.reflect.KClass

/** J9: after sign-up, the profile is made step by step, from the birth date to "be cool", and Home opens. */
@RunWith(RobolectricTestRunner::class)
class ProfileCreationTest {
    companion object {
        /**
         * Starts the stub server once, before the first test in the class; each test then creates
         * its own user on it.
         */
        @BeforeClass @JvmStatic fun server() = StubServer.start()
    }

    /** What sign-up by e-mail leaves (SignUpWithEmail, EmailVerification), then the screen it opens. */
    private fun afterSignUp(): Pair<JSONObject, AppCompatActivity> {
        val email = StubServer.uniqueEmail()
        val user = StubServer.createUser(JSONObject().put("email", email).put("password", "secret1"))
        // These are the session keys sign-up leaves under "User". loggedIn is not written here, so
        // the first test can check that only the finished profile sets it. commit writes
        // synchronously, so the values are in place before the activity is built.
        Screens.prefs("User").edit().putString("token", user.getString("token")).putString("refreshToken", user.getString("refreshToken"))
            .putString("UserId", user.getString("id")).commit()
        Screens.prefs("IndividualDetails").edit().putString("email", email).putString("Id", user.getString("id")).putString("type", "email").commit()
        // setup takes the activity through create, start and resume, so the first step is attached
        // on return. The user JSON comes back too, so a test can later read that account from the
        // server by its id.
        return user to Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
    }

    /**
     * The fragment that profileContainerView's nav host shows now, which is the current profile
     * step.
     */
    private fun AppCompatActivity.step() = shown(R.id.profileContainerView)

    /**
     * Matches anywhere in Screens.describe, which lists the text of visible TextViews and the
     * hints of EditTexts, so a refusal shown in any visible text counts.
     */
    private fun AppCompatActivity.shows(text: String) = Screens.describe(this).contains(text)

    /** Back to the step before, which stays: an answer it had before does not move it on again. */
    private fun AppCompatActivity.back(screen: KClass<out Fragment>) {
        // Waits until the given step is shown, then runs one more looper pass (the condition is
        // true at once, so this is one 50 ms idle). If the step moved on again from an answer it
        // kept, the final assert fails.
        onBackPressedDispatcher.onBackPressed()
        Screens.waitFor("back on ${screen.simpleName}") { screen.isInstance(step()) }
        Screens.waitFor("the step settled") { true }
        assertTrue(screen.isInstance(step()))
    }

    /** Opens a gender's sheet from its add panel, taps the given details and saves them. */
    private fun saveDetails(activity: AppCompatActivity, panel: Int, vararg details: Int) {
        activity.view<View>(panel).performClick()
        // The sheet the panel just opened is the latest dialog Robolectric saw.
        val sheet = ShadowDialog.getLatestDialog()
        // Clicks the details in the order given; the second test relies on the sheet keeping only
        // one of them.
        details.forEach { sheet.findViewById<View>(it).performClick() }
        sheet.findViewById<View>(R.id.btnSaveGender).performClick()
    }

    /** Picks a date in the picker that a birth-date card opens. */
    private fun pickBirthDate(activity: AppCompatActivity, year: Int) {
        activity.view<View>(R.id.cardDate).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months are zero-based, so 4 is May: year 1990 becomes 17/5/1990, the value
        // the first test expects on the server.
        picker.updateDate(year, 4, 17)
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick()
        Screens.waitFor("the picker to close") { true }
    }

    /** A picture on the device, as the system's picker hands it back: a content Uri. */
    private fun picture(name: String): Uri {
        // A 4×3 black image encoded as real PNG bytes in memory.
        val bytes = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        val uri = Uri.parse("content://com.example.gallery/pictures/$name.png")
        // Every openInputStream on this Uri gets a new stream over the same bytes, so the app can
        // read the picture more than once.
        shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(bytes) }
        return uri
    }

    private fun pickPhoto(activity: AppCompatActivity, card: Int, photo: Uri) {
        activity.view<View>(card).performClick()
        // The card must ask for a picture with ACTION_GET_CONTENT. The shadow hands back that
        // request so the test can answer it.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        // Sends RESULT_OK back to the activity for that same request, with the picture's Uri as
        // data, as the system picker would.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(photo))
    }

    /**
     * Goes through every step in order. It goes back from ShowYourGender and from BeCool to check
     * what each earlier step keeps, then checks every field the server stored.
     */
    @Test
    fun profileIsMadeFromBirthDateToHome() {
        val (user, activity) = afterSignUp()
        assertTrue(activity.step() is BirthDate)
        pickBirthDate(activity, 1990)
        activity.view<View>(R.id.floatingNext).performClick()
        Screens.waitFor("the gender step") { activity.step() is Gender }

        activity.view<View>(R.id.cardWoman).performClick()
        // The Woman card with the GenderFluid detail, which the server later shows as Female and
        // GenderFluid.
        saveDetails(activity, R.id.linearAddGenderWoman, R.id.linearGenderFluid)
        activity.view<View>(R.id.floatingNext).performClick()
        Screens.waitFor("the photos step") { activity.step() is Photos }

        pickPhoto(activity, R.id.cardOne, picture("one"))
        // This wait is longer than the default 15 seconds.
        Screens.waitFor("the first photo kept", 30_000) { activity.view<View>(R.id.imgOne).visibility == View.VISIBLE }
        pickPhoto(activity, R.id.cardTwo, picture("two"))
        Screens.waitFor("the second photo kept", 30_000) { activity.view<View>(R.id.imgTwo).visibility == View.VISIBLE }
        activity.view<View>(R.id.floatingNext).performClick()
        Screens.waitFor("the show-gender step") { activity.step() is ShowYourGender }
        // Going back to Photos keeps both pictures, so Next goes on again without picking them
        // anew.
        activity.back(Photos::class)
        activity.view<View>(R.id.floatingNext).performClick()
        Screens.waitFor("the show-gender step again") { activity.step() is ShowYourGender }

        // The label on this step comes from the gender chosen earlier: the Woman card shows as
        // Female.
        assertEquals("Female", activity.view<TextView>(R.id.show_gender_view).text.toString())
        activity.view<View>(R.id.radioYes).performClick()
        activity.view<View>(R.id.show_your_gender).performClick()
        Screens.waitFor("the interests step") { activity.step() is SelectYourInterest }
        activity.back(ShowYourGender::class)
        activity.view<View>(R.id.show_your_gender).performClick()
        Screens.waitFor("the interests step again") { activity.step() is SelectYourInterest }

        val grid = activity.view<RecyclerView>(R.id.recycler_view_interests)
        // Waits for the adapter and for at least two laid-out rows, because the test taps rows 0
        // and 1.
        Screens.waitFor("the interests") { grid.adapter != null && grid.childCount > 1 }
        activity.view<View>(R.id.interest_continue_button).performClick()
        // Continuing with no interest chosen is refused with a toast, and the step stays.
        assertEquals("Select interests", ShadowToast.getTextOfLatestToast())
        grid.getChildAt(0).findViewById<View>(R.id.selected_interest_layout).performClick()
        grid.getChildAt(1).findViewById<View>(R.id.selected_interest_layout).performClick()
        // A chosen row still shows chosen when scrolled away and back.
        grid.scrollToPosition(grid.adapter!!.itemCount - 1)
        // Scrolls until row 0's holder is recycled. When row 0 is shown again, its chosen icon
        // must come from the adapter's binding, not from the old view.
        Screens.waitFor("the end of the interests") { grid.findViewHolderForAdapterPosition(0) == null }
        grid.scrollToPosition(0)
        Screens.waitFor("the top of the interests") { grid.findViewHolderForAdapterPosition(0) != null }
        assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iconInterestWhite).visibility)
        activity.view<View>(R.id.interest_continue_button).performClick()
        Screens.waitFor("the be-cool step") { activity.step() is BeCool }
        // Back on the interests, each is listed once and none is chosen: the user chooses again.
        val count = grid.adapter!!.itemCount
        activity.back(SelectYourInterest::class)
        val again = activity.view<RecyclerView>(R.id.recycler_view_interests)
        Screens.waitFor("the interests again") { again.adapter != null && again.childCount > 1 }
        assertEquals(count, again.adapter!!.itemCount)
        again.getChildAt(0).findViewById<View>(R.id.selected_interest_layout).performClick()
        again.getChildAt(1).findViewById<View>(R.id.selected_interest_layout).performClick()
        activity.view<View>(R.id.interest_continue_button).performClick()
        Screens.waitFor("the be-cool step again") { activity.step() is BeCool }

        activity.view<View>(R.id.agree_to_be_cool).performClick()
        assertEquals(Home::class.java.name, Screens.nextIntent().component!!.className)
        assertTrue(activity.isFinishing)

        val account = StubServer.account(user.getString("id"))
        // The date is stored as day/month/year without zero padding, from the 17 May picked
        // earlier.
        assertEquals("17/5/1990", account.getString("user_account_date_of_birth"))
        assertEquals("Female", account.getString("user_account_gender"))
        assertEquals("GenderFluid", account.getString("user_account_more_about_gender"))
        assertEquals(true, account.getBoolean("user_account_show_gender"))
        val gallery = account.getJSONArray("user_account_gallery_information")
        assertEquals(2, gallery.length())
        // The second picture's URL points under the stub server's uploads path, which shows the
        // file was sent to it.
        assertTrue(gallery.getJSONObject(1).getString("user_account_picture_url").startsWith(StubServer.URL + "/uploads/"))
        assertEquals(2, account.getJSONArray("interest_Ids").length())
        // The names it never asks for are empty, which still marks a finished profile.
        assertEquals("", account.getString("user_account_first_name"))
        // loggedIn becomes true only once the last step is done.
        assertTrue(Screens.prefs("User").getBoolean("loggedIn", false))
    }

    /**
     * Checks each step's refusals: a missing or under-18 birth date, a cleared gender, gender
     * details that must not be sent, and a single photo.
     */
    @Test
    fun stepsRefuseToGoOnWithoutTheirValue() {
        val (user, activity) = afterSignUp()
        activity.view<View>(R.id.floatingNext).performClick()
        Screens.waitFor("the missing date refused") { activity.shows("Date of birth required") }
        // May 17 of the year 17 years ago gives an age of 17 if that date has passed this year,
        // and 16 if it has not; both are under 18.
        pickBirthDate(activity, Calendar.getInstance().get(Calendar.YEAR) - 17)
        Screens.waitFor("the under-18 date refused") { activity.shows("Minimum age is 18 years") }
        activity.view<View>(R.id.floatingNext).performClick()
        Screens.waitFor("the click handled") { true }
        // A second Next after the refusal still leaves the test on BirthDate.
        assertTrue(activity.step() is BirthDate)

        pickBirthDate(activity, 2000)
        activity.view<View>(R.id.floatingNext).performClick()
        Screens.waitFor("the gender step") { activity.step() is Gender }
        // Tapping Man twice clears the choice, so Next then finds no gender.
        repeat(2) { activity.view<View>(R.id.radioMan).performClick() }
        activity.view<View>(R.id.floatingNext).performClick()
        Screens.waitFor("the cleared gender refused") { activity.shows("Select gender") }
        // A gender keeps one detail, and one chosen for another gender before is not sent,
        activity.view<View>(R.id.radioWoman).performClick()
        saveDetails(activity, R.id.linearAddGenderWoman, R.id.linearAgender, R.id.linearBigender)
        // Two details were tapped, but the Woman list holds only one.
        assertEquals(1, activity.view<RecyclerView>(R.id.recyclerWoman).adapter!!.itemCount)
        activity.view<View>(R.id.radioMan).performClick()
        activity.view<View>(R.id.floatingNext).performClick()
        Screens.waitFor("the photos step") { activity.step() is Photos }
        // nor, back on the step, a detail removed again after two genders showed theirs.
        activity.back(Gender::class)
        activity.view<View>(R.id.radioWoman).performClick()
        saveDetails(activity, R.id.linearAddGenderWoman, R.id.linearIntersex)
        activity.view<View>(R.id.radioMan).performClick()
        saveDetails(activity, R.id.linearAddGenderMan, R.id.linearIntersex)
        val details = activity.view<RecyclerView>(R.id.recyclerMan)
        Screens.waitFor("the man's detail") { details.childCount > 0 }
        details.getChildAt(0).findViewById<View>(R.id.imgClose).performClick()
        activity.view<View>(R.id.floatingNext).performClick()
        Screens.waitFor("the photos step again") { activity.step() is Photos }
        // The server holds the Man choice, and more_about_gender is JSON null: neither the removed
        // detail nor the earlier Woman detail was sent.
        assertEquals("Male", StubServer.account(user.getString("id")).getString("user_account_gender"))
        assertTrue(StubServer.account(user.getString("id")).isNull("user_account_more_about_gender"))

        pickPhoto(activity, R.id.cardThree, picture("only"))
        Screens.waitFor("the photo kept") { activity.view<View>(R.id.imgThree).visibility == View.VISIBLE }
        activity.view<View>(R.id.floatingNext).performClick()
        Screens.waitFor("one photo refused") { activity.shows("Minimum of two images required") }
        assertTrue(activity.step() is Photos)
        // The refused step sent no pictures, so the server's gallery is still empty.
        assertEquals(0, StubServer.account(user.getString("id")).getJSONArray("user_account_gallery_information").length())
    }

    @Test
    fun aRefusedSaveIsNotAnsweredAgainAfterARotation() {
        // The first activity only creates the account and session. Replacing the token then makes
        // the server refuse the gender save with "Unauthorized".
        afterSignUp().second.finish()
        Screens.prefs("User").edit().putString("token", "revoked").commit()
        // The controller is kept, so recreate can rebuild this activity as a configuration change
        // would.
        val rotating = Robolectric.buildActivity(ProfileActivity::class.java).setup()
        val activity = rotating.get()
        pickBirthDate(activity, 1990)
        activity.view<View>(R.id.floatingNext).performClick()
        Screens.waitFor("the gender step") { activity.step() is Gender }
        activity.view<View>(R.id.radioMan).performClick()
        activity.view<View>(R.id.floatingNext).performClick()
        Screens.waitFor("the refusal") { activity.shows("Unauthorized") }
        rotating.recreate()
        Screens.waitFor("the gender step rebuilt") { rotating.get().step() is Gender }
        // After the rebuild, the Gender step is back, but the refusal from before is not shown
        // again.
        assertFalse(rotating.get().shows("Unauthorized"))
    }
}
