/*
 * Exercises Home's Profile tab and the screens opened from it: the read-only profile, the details
 * form with its dropdowns and date picker, personality and interests editing, and account
 * inactivation. profileTab makes an account on the stub server, signs it in, opens Home and
 * switches its bottom bar to the Profile tab. Tests then tap buttons and poll until the fragment
 * in homeContainerView, the stub server's stored account or the User and UserPersonality
 * preferences change. rotate recreates Home through the same ActivityController and must select
 * the tab again, and the tests that rotate check that a new screen does not repeat or lose an
 * answer.
 */
package com.taldalor.onenightstand

import android.app.DatePickerDialog
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.taldalor.onenightstand.Models.Countries.Countries
import com.taldalor.onenightstand.Screens.shown
import com.taldalor.onenightstand.Screens.view
import com.taldalor.onenightstand.Views.Auth.AuthActivity
import com.taldalor.onenightstand.Views.Home.Dashboard.Profile.MyAccount
import com.taldalor.onenightstand.Views.Home.Dashboard.Profile.MyProfile.EditHobbiesInterests
import com.taldalor.onenightstand.Views.Home.Dashboard.Profile.MyProfile.EditPersonality
import com.taldalor.onenightstand.Views.Home.Dashboard.Profile.MyProfile.MyProfile
import com.taldalor.onenightstand.Views.Home.Dashboard.Profile.MyProfile.ViewMyProfile
import com.taldalor.onenightstand.Views.Home.Dashboard.Profile.ProfileScreen
import com.taldalor.onenightstand.Views.Home.Home
import com.taldalor.onenightstand.Views.ProfileInformation.ProfileDetails.profileItems.ProfileAdapterItems
import java.time.LocalDate
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** J17-J21: the Profile tab, my profile, editing the details, personality and interests, inactivation. */
@RunWith(RobolectricTestRunner::class)
class MyProfileTest {
    companion object {
        @BeforeClass @JvmStatic fun server() = StubServer.start()
    }

    /** A signed-in user with the given profile (and the token given, else its own), on Home's Profile tab. */
    private fun profileTab(fields: JSONObject, token: String? = null): Triple<JSONObject, AppCompatActivity, ActivityController<Home>> {
        // The password is put into the caller's own JSON object, which is then used to create the
        // account and sign it in.
        val user = Screens.signIn(StubServer.createUser(fields.put("password", "secret1")))
        // Overwrites the stored token after sign-in, so Home's requests carry the given one, such
        // as one the server refuses.
        token?.let { Screens.prefs("User").edit().putString("token", it).commit() }
        val controller = Robolectric.buildActivity(Home::class.java).setup()
        val home = controller.get()
        // Polled because the bottom bar is laid out after setup returns; relInactivate below
        // exists only once the Profile tab's screen is shown.
        Screens.waitFor("the bottom bar") { home.findViewById<View>(R.id.home_navigation_host) != null }
        home.view<BottomNavigationView>(R.id.home_navigation_host).selectedItemId = R.id.navigation_profile
        Screens.waitFor("the profile tab") { home.findViewById<View>(R.id.relInactivate) != null }
        return Triple(user, home, controller)
    }

    /**
     * The fragment currently shown in Home's container, used to tell which profile screen is open.
     */
    private fun AppCompatActivity.screen() = shown(R.id.homeContainerView)

    /** Rotates Home, which starts again on its Home tab, and opens the Profile tab; answers the new Home. */
    private fun rotate(controller: ActivityController<Home>): AppCompatActivity {
        // recreate swaps a new Home into the controller, so the old reference is stale and get
        // must be read again.
        controller.recreate()
        val home = controller.get()
        Screens.waitFor("the bottom bar again") { home.findViewById<View>(R.id.home_navigation_host) != null }
        home.view<BottomNavigationView>(R.id.home_navigation_host).selectedItemId = R.id.navigation_profile
        Screens.waitFor("the profile tab again") { home.findViewById<View>(R.id.relInactivate) != null }
        return home
    }

    /** Picks the entry at the position of a dropdown's list, as a tap on it does; answers it. */
    private fun choose(activity: AppCompatActivity, field: Int, position: Int): String {
        val box = activity.view<AutoCompleteTextView>(field)
        // setText with filter false fills the box without filtering the adapter or opening its
        // dropdown; the text is then read back as shown, which is what the server should receive.
        box.setText(box.adapter.getItem(position).toString(), false)
        return box.text.toString()
    }

    @Test
    fun myProfileShowsTheDetailsHomeLoaded() {
        val (_, home) = profileTab(JSONObject().put("email", StubServer.uniqueEmail()).put("first_name", "Ann")
            .put("hair_color", "Red").put("body_type", "Slim").put("city", "Kisumu"))
        // Home loads the user's details into the preferences asynchronously; waiting for the first
        // name keeps MyProfile from opening before they arrive.
        Screens.waitFor("the own details") { Screens.prefs("User").getString("firstname", null) == "Ann" }
        home.view<View>(R.id.go_to_my_profile_button).performClick()
        Screens.waitFor("my profile") { home.screen() is MyProfile }
        assertEquals("Red", home.view<TextView>(R.id.hair_colorId).text.toString())
        assertEquals("Slim", home.view<TextView>(R.id.bodyStyle_Id).text.toString())
        // No eye colour was given when the account was made, so the field shows empty.
        assertEquals("", home.view<TextView>(R.id.eye_colorId).text.toString())
    }

    @Test
    fun editedDetailsAreSavedAndMyProfileShowsThem() {
        val (user, home) = profileTab(JSONObject().put("email", StubServer.uniqueEmail()).put("first_name", "Ann").put("last_name", "Lee").put("gender", "Female")
            .put("date_of_birth", "2/3/1990"))
        home.view<View>(R.id.go_to_profile_button).performClick()
        Screens.waitFor("the details form") { home.screen() is ViewMyProfile }
        // Only the first name changes on this first save.
        home.view<EditText>(R.id.firstNameId).setText("Anna")
        // A birth date left empty is not sent, so the stored one stays.
        home.view<View>(R.id.submit_profile_details).performClick()
        // The stub server stores the account under user_account_* keys, which the assertions read
        // back.
        Screens.waitFor("the name saved") { StubServer.account(user.getString("id")).getString("user_account_first_name") == "Anna" }
        assertEquals("2/3/1990", StubServer.account(user.getString("id")).getString("user_account_date_of_birth"))
        val hair = choose(home, R.id.hair_color_input, 1)
        val body = choose(home, R.id.body_type_input, 2)
        val country = choose(home, R.id.country, 3)
        // Each dropdown lists its catalogue in order, so position n gives entry n of
        // ProfileAdapterItems or Countries.
        assertEquals(listOf(ProfileAdapterItems().hairColor[1], ProfileAdapterItems().bodyType[2], Countries().countriesList[3]), listOf(hair, body, country))
        // Every weight entry carries a kg suffix, so the first one is checked for it.
        assertTrue(choose(home, R.id.weight_input, 0).endsWith(" kg"))
        home.view<EditText>(R.id.state_input).setText("Coast")
        home.view<EditText>(R.id.city_input).setText("Mombasa")
        // Eighteen years ago tomorrow is too young: the field keeps what it had.
        val dateOfBirth = home.view<EditText>(R.id.dateEdit).text.toString()
        // One day short of eighteen years old; DatePicker counts months from 0, hence monthValue -
        // 1 below.
        val young = LocalDate.now().minusYears(18).plusDays(1)
        home.view<View>(R.id.inputDate).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(young.year, young.monthValue - 1, young.dayOfMonth) }
            .getButton(DatePickerDialog.BUTTON_POSITIVE).performClick()
        Screens.waitFor("the age refused") { Screens.describe(home).contains("Minimum age is 18 years") }
        assertEquals(dateOfBirth, home.view<EditText>(R.id.dateEdit).text.toString())
        home.view<View>(R.id.inputDate).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // Month 0 is January, so this picks the 9th of January 1995, which the form writes day
        // first as 9/1/1995.
        picker.updateDate(1995, 0, 9)
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick()
        Screens.waitFor("the date of birth set") { home.view<EditText>(R.id.dateEdit).text.toString() == "9/1/1995" }
        // The second save sends the dropdown values, the location and the new birth date together.
        home.view<View>(R.id.submit_profile_details).performClick()

        // Polls on the hair colour, which only the second save sets, so the reads below see that
        // save and not the first.
        Screens.waitFor("the details saved") { StubServer.account(user.getString("id")).getJSONObject("user_account_appearance_information").optString("user_appearance_hair_color") == hair }
        val account = StubServer.account(user.getString("id"))
        assertEquals("9/1/1995", account.getString("user_account_date_of_birth"))
        assertEquals(body, account.getJSONObject("user_account_appearance_information").getString("user_appearance_body_type"))
        assertEquals(country, account.getJSONObject("user_account_location_information").getString("user_account_location_country"))
        // What the user left alone keeps its value, and an unset one stays empty.
        assertEquals("Female", account.getString("user_account_gender"))
        assertEquals("", account.getJSONObject("user_account_appearance_information").getString("user_appearance_eye_color"))
        // The saved details are also copied into the User preferences.
        Screens.waitFor("the details kept") { Screens.prefs("User").getString("hair_color", null) == hair }

        // Back leaves the form for the Profile tab, from which MyProfile is opened again to show
        // the new values.
        home.onBackPressedDispatcher.onBackPressed()
        Screens.waitFor("the profile tab again") { home.findViewById<View>(R.id.go_to_my_profile_button) != null }
        home.view<View>(R.id.go_to_my_profile_button).performClick()
        Screens.waitFor("my profile") { home.screen() is MyProfile }
        assertEquals(hair, home.view<TextView>(R.id.hair_colorId).text.toString())
        assertEquals(body, home.view<TextView>(R.id.bodyStyle_Id).text.toString())
        // The location is shown as country, state and city joined by single spaces.
        assertEquals("$country Coast Mombasa", home.view<TextView>(R.id.location_Id).text.toString())
    }

    @Test
    fun personalityIsLoadedEditedAndSaved() {
        val (user, home) = profileTab(JSONObject().put("email", StubServer.uniqueEmail())
            .put("personality", JSONObject().put("user_favourite_movie", "Up").put("user_favourite_book", "Emma")))
        home.view<View>(R.id.go_to_edit_personality_button).performClick()
        // Waits for the movie as well as the screen, since the fields are filled only after the
        // account loads.
        Screens.waitFor("the personality") { home.screen() is EditPersonality && home.view<EditText>(R.id.favorite_movie).text.toString() == "Up" }
        assertEquals("Emma", home.view<EditText>(R.id.favorite_book).text.toString())
        home.view<EditText>(R.id.favorite_book).setText("Dune")
        home.view<EditText>(R.id.your_romantic_date).setText("A picnic")
        home.view<View>(R.id.submit_personality).performClick()

        // Polling the UserPersonality preferences waits for the save to finish before the server's
        // copy is read.
        Screens.waitFor("the personality saved") { Screens.prefs("UserPersonality").getString("book", null) == "Dune" }
        val personality = StubServer.account(user.getString("id")).getJSONObject("user_account_personality_information")
        assertEquals("Dune", personality.getString("user_favourite_book"))
        assertEquals("A picnic", personality.getString("user_romantic_weekend_description"))
        // The movie was left untouched, and the save keeps it rather than blanking it.
        assertEquals("Up", personality.getString("user_favourite_movie"))
        // The form still holds the edited value after saving.
        assertEquals("Dune", home.view<EditText>(R.id.favorite_book).text.toString())
    }

    @Test
    fun interestsAreChosenSavedAndTheProfileShowsTheUser() {
        val email = StubServer.uniqueEmail()
        val (user, home) = profileTab(JSONObject().put("email", email).put("first_name", "Ann").put("last_name", "Lee"))
        home.view<View>(R.id.go_to_hobbies_button).performClick()
        Screens.waitFor("the interests") { home.screen() is EditHobbiesInterests }
        val grid = home.view<RecyclerView>(R.id.recycler_view_interests_profile)
        Screens.waitFor("the interests listed") { grid.adapter != null && grid.childCount > 2 }
        // Submitting with nothing chosen is refused with a toast.
        home.view<View>(R.id.submit_your_interests).performClick()
        assertEquals("Select interests", ShadowToast.getTextOfLatestToast())
        // The first and third rows are chosen; the server stores their ids as 1 and 3.
        grid.getChildAt(0).findViewById<View>(R.id.selected_interest_layout).performClick()
        grid.getChildAt(2).findViewById<View>(R.id.selected_interest_layout).performClick()
        home.view<View>(R.id.submit_your_interests).performClick()

        // A successful save returns to ProfileScreen, which shows the account's name and e-mail.
        Screens.waitFor("back on the profile screen") { home.screen() is ProfileScreen }
        assertEquals(JSONArray(listOf("1", "3")).toString(), StubServer.account(user.getString("id")).getJSONArray("interest_Ids").toString())
        assertEquals("Ann Lee", home.view<TextView>(R.id.user_profile_name_id).text.toString())
        assertEquals(email, home.view<TextView>(R.id.user_email_address_id).text.toString())
        assertEquals(View.VISIBLE, home.view<View>(R.id.user_email_address_id).visibility)

        // Back on the interests, which stay, and list the catalogue once.
        home.onBackPressedDispatcher.onBackPressed()
        // The adapter is awaited because the screen loads its catalogue again when it is shown
        // again.
        Screens.waitFor("the interests again") { home.screen() is EditHobbiesInterests && home.view<RecyclerView>(R.id.recycler_view_interests_profile).adapter != null }
        // Ten polls whose condition holds at once give late answers a chance to be handled before
        // the checks below.
        repeat(10) { Screens.waitFor("the answers handled") { true } }
        assertTrue(home.screen() is EditHobbiesInterests)
        // The new list has as many rows as the first one, so the second load did not add the
        // catalogue twice.
        assertEquals(grid.adapter!!.itemCount, home.view<RecyclerView>(R.id.recycler_view_interests_profile).adapter!!.itemCount)
    }

    @Test
    fun aRotationHandlesNoAnswerAgainAndARefusalClosesTheProgress() {
        // Declared with var because each rotate hands back a new Home that later taps must use.
        var (user, home, controller) = profileTab(JSONObject().put("email", StubServer.uniqueEmail()))
        // The details and the personality saved, each screen is rotated away.
        for ((button, screen, submit) in listOf(Triple(R.id.go_to_profile_button, ViewMyProfile::class, R.id.submit_profile_details),
                Triple(R.id.go_to_edit_personality_button, EditPersonality::class, R.id.submit_personality))) {
            home.view<View>(button).performClick()
            Screens.waitFor(screen.simpleName!!) { screen.isInstance(home.screen()) }
            home.view<View>(submit).performClick()
            // The progress dialog shown by the save; its closing marks the answer as handled.
            val saving = ShadowDialog.getLatestDialog()
            Screens.waitFor("the save") { !saving.isShowing }
            // Rotating after a handled save checks that the new Home does not act on that answer
            // again.
            home = rotate(controller)
        }
        // With a token the server refuses, a save closes its progress and says why; a refused
        // inactivation is rotated away.
        Screens.prefs("User").edit().putString("token", "revoked").commit()
        home.view<View>(R.id.go_to_profile_button).performClick()
        Screens.waitFor("the details form") { home.screen() is ViewMyProfile }
        home.view<View>(R.id.submit_profile_details).performClick()
        val saving = ShadowDialog.getLatestDialog()
        Screens.waitFor("the refused save") { !saving.isShowing }
        // The server's refusal text reaches the screen once the progress closes.
        assertTrue(Screens.describe(home).contains("Unauthorized: unknown or missing token"))
        home = rotate(controller)
        home.view<View>(R.id.relInactivate).performClick()
        val inactivating = ShadowDialog.getLatestDialog()
        Screens.waitFor("the refused inactivation") { !inactivating.isShowing }
        rotate(controller)
        // The refused inactivation left the account active, even after the last rotation.
        assertTrue(StubServer.account(user.getString("id")).getBoolean("user_account_is_active"))
    }

    @Test
    fun inactivatingTheAccountLogsOut() {
        val (user, home) = profileTab(JSONObject().put("email", StubServer.uniqueEmail()))
        // MyAccount is opened and left with back before inactivating, so the tab is reached a
        // second time.
        home.view<View>(R.id.go_to_my_account_button).performClick()
        Screens.waitFor("my account") { home.screen() is MyAccount }
        home.onBackPressedDispatcher.onBackPressed()
        Screens.waitFor("the profile tab again") { home.findViewById<View>(R.id.relInactivate) != null }

        // After a single tap the app starts sign-in, finishes Home and empties the User
        // preferences.
        home.view<View>(R.id.relInactivate).performClick()
        assertEquals(AuthActivity::class.java.name, Screens.nextIntent().component!!.className)
        assertTrue(home.isFinishing)
        assertTrue(Screens.describe(home).contains("Account inactivated successfully"))
        assertFalse(StubServer.account(user.getString("id")).getBoolean("user_account_is_active"))
        assertTrue(Screens.prefs("User").all.isEmpty())
    }
}
