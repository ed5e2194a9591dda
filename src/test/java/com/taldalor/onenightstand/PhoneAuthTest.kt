/*
 * Runs phone sign-up and phone login end to end on AuthActivity against the stub server, which
 * keeps the SMS codes sent to each number so that tests can type the last one. Numbers are random
 * local Kenyan-style numbers, turned into the international form the app sends; user creates
 * accounts under that form. The AuthScreens helpers tap, type, wait for fragments, dialogs and
 * messages, and turn the screen, so each test checks both where a flow goes and that a turned
 * screen does not act on an answer twice.
 */
package com.taldalor.onenightstand

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.FirebaseMessaging
import com.taldalor.onenightstand.AuthScreens.await
import com.taldalor.onenightstand.AuthScreens.awaitMessage
import com.taldalor.onenightstand.AuthScreens.click
import com.taldalor.onenightstand.AuthScreens.type
import com.taldalor.onenightstand.AuthScreens.typeCode
import com.taldalor.onenightstand.Screens.shown
import com.taldalor.onenightstand.Screens.view
import com.taldalor.onenightstand.Views.Auth.phonelogin.LoginPhoneNumber
import com.taldalor.onenightstand.Views.Auth.phonelogin.PhoneLoginVerification
import com.taldalor.onenightstand.Views.Auth.phonesignup.PhoneNumberVerification
import com.taldalor.onenightstand.Views.Auth.phonesignup.SignUpPhoneNumber
import com.taldalor.onenightstand.Views.Home.Home
import com.taldalor.onenightstand.Views.ProfileInformation.ProfileDetails.ProfileActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import kotlin.random.Random

/** J7 sign up with a phone number, J8 log in with a phone number. */
@RunWith(RobolectricTestRunner::class)
class PhoneAuthTest {
    companion object {
        @BeforeClass @JvmStatic fun server() = StubServer.start()
    }

    /** A Kenyan mobile number as the user types it, with its leading 0; the app sends "+254" and the rest. */
    private fun newNumber() = "07" + (10_000_000 + Random.nextInt(90_000_000))

    /**
     * Drops the leading zero and prefixes the dial code: 0712345678 becomes +254712345678, or
     * +256712345678 with Uganda's code.
     */
    private fun international(local: String, dial: String = "+254") = dial + local.trimStart('0')

    /**
     * Creates an account on the stub server under the international number, with any extra fields
     * added to the body.
     */
    private fun user(local: String, vararg fields: Pair<String, Any>): JSONObject {
        val body = JSONObject().put("phone", international(local))
        for ((k, v) in fields) body.put(k, v)
        return StubServer.createUser(body)
    }

    /**
     * Opens the phone login from the sign-in choice and waits until it is shown.
     */
    private fun phoneLogin(): AppCompatActivity = AuthScreens.start(R.id.continue_with_phone_number).also { it.await<LoginPhoneNumber>() }

    private fun AppCompatActivity.logIn(local: String) {
        type(R.id.editUserPhoneNumber, local)
        click(R.id.phone_number_sign_in_button)
    }

    /** Submits a number on the sign-up screen, confirms it and agrees to the terms. */
    private fun AppCompatActivity.signUp(local: String) {
        type(R.id.editUserPhoneNumberRegister, local)
        click(R.id.phone_number_sign_up_button)
        // Both dialogs are answered in turn: first the number confirmation, then the terms.
        AuthScreens.clickInDialog(R.id.btnConfirm)
        AuthScreens.clickInDialog(R.id.txtAgree)
    }

    /**
     * The four code boxes of the sign-up verification screen, in order.
     */
    private fun AppCompatActivity.typeSignUpCode(code: String) = typeCode(code, R.id.editOne, R.id.editTwo, R.id.editThree, R.id.editFour)

    /**
     * The four code boxes of the login verification screen, in order.
     */
    private fun AppCompatActivity.typeLoginCode(code: String) =
        typeCode(code, R.id.phoneLoginEditOne, R.id.phoneLoginEditTwo, R.id.phoneLoginEditThree, R.id.phoneLoginEditFour)

    @Test
    fun signUpWithAPickedCountryVerifiesTheSmsCodeAndOpensProfileCreation() {
        val auth = phoneLogin()
        auth.click(R.id.phone_number_login_sign_up_button)
        auth.await<SignUpPhoneNumber>()
        // Kenya's dial code is preselected.
        assertEquals("+254", auth.view<TextView>(R.id.txtSelectedPhoneNumberRegister).text.toString())
        auth.click(R.id.linearSelectCountryRegister)
        val picker = AuthScreens.awaitDialog(R.id.recyclerSearchCountry)
        // Typing part of a name filters the country list down to matching countries.
        picker.findViewById<EditText>(R.id.editSearchCountry).setText("ugan")
        val rows = picker.findViewById<RecyclerView>(R.id.recyclerSearchCountry)
        Screens.waitFor("Uganda alone in the list") {
            rows.childCount == 1 && rows.getChildAt(0).findViewById<TextView>(R.id.txtRecyclerCountryName).text.toString() == "Uganda"
        }
        // Picking the row closes the picker and switches the dial code.
        rows.getChildAt(0).performClick()
        assertFalse(picker.isShowing)
        assertEquals("+256", auth.view<TextView>(R.id.txtSelectedPhoneNumberRegister).text.toString())

        val local = newNumber()
        val number = international(local, "+256")
        auth.type(R.id.editUserPhoneNumberRegister, local)
        auth.click(R.id.phone_number_sign_up_button)
        // The confirmation dialog shows the number in the international form that will be sent.
        assertEquals(number, AuthScreens.awaitDialog(R.id.txtPhone).findViewById<TextView>(R.id.txtPhone).text.toString())
        AuthScreens.clickInDialog(R.id.btnConfirm)
        AuthScreens.clickInDialog(R.id.txtAgree)
        auth.await<PhoneNumberVerification>()
        assertTrue(auth.view<TextView>(R.id.txtTitleSignCode).text.endsWith(number))
        auth.click(R.id.txtResend)
        auth.awaitMessage("Code sent")
        // Two codes: the one sent on submit and the resent one.
        assertEquals(2, AuthScreens.sentTo(number))
        // Only the latest code is typed; the account is then verified and its id saved.
        auth.typeSignUpCode(StubServer.lastCode(number))
        assertEquals(ProfileActivity::class.java.name, Screens.nextIntent().component!!.className)
        val account = StubServer.account(Screens.prefs("User").getString("UserId", null)!!)
        assertEquals(number, account.getString("user_account_phone_number"))
        assertTrue(account.getBoolean("user_account_is_verified"))
    }

    @Test
    fun signUpRefusesAnInvalidNumberAndOneThatHasAnAccount() {
        val local = newNumber()
        user(local)
        val auth = phoneLogin()
        auth.click(R.id.phone_number_login_sign_up_button)
        auth.await<SignUpPhoneNumber>()
        // Three digits are not a valid number, so the screen refuses it with a message.
        auth.signUp("012")
        auth.awaitMessage("Provide a valid phone number")
        auth.signUp(local)
        // A number that already has an account is refused, and the screen stays on sign-up.
        auth.awaitMessage("Phone number already exist")
        assertTrue(auth.shown(R.id.fragmentContainerView) is SignUpPhoneNumber)
        // Turned, the screen does not take the refusal again.
        AuthScreens.turn()
    }

    @Test
    fun loginWithTheSmsCodeCachesNearbyProfilesRegistersTheDeviceAndGoesHome() {
        // Another user, so the nearby profiles cached after login include Bea.
        StubServer.createUser(JSONObject().put("phone", international(newNumber())).put("first_name", "Bea"))
        val local = newNumber()
        val number = international(local)
        val id = user(local, "first_name" to "Ann").getString("id")
        val auth = phoneLogin()
        auth.logIn(local)
        auth.await<PhoneLoginVerification>()
        assertTrue(auth.view<TextView>(R.id.txtTitlePhoneVerification).text.endsWith(number))
        auth.click(R.id.txtPhoneLoginResend)
        auth.awaitMessage("Code sent")
        assertEquals(2, AuthScreens.sentTo(number))
        auth.typeLoginCode(StubServer.lastCode(number))
        assertEquals(Home::class.java.name, Screens.nextIntent().component!!.className)
        val prefs = Screens.prefs("User")
        assertEquals(id, prefs.getString("UserId", null))
        assertTrue(prefs.getBoolean("loggedIn", false))
        assertEquals("Ann", prefs.getString("firstname", null))
        // The day the account was made is not a birth date for Edit details.
        assertTrue(prefs.contains("dateCreated") && !prefs.contains("dateOfBirth"))
        assertTrue(Screens.prefs("Profiles").getString("profile", null)!!.contains("Bea"))
        // The device token registered on the server is this device's Firebase messaging token.
        assertEquals(FirebaseMessaging.getInstance().token.result, StubServer.account(id)
            .getJSONObject("user_account_device_master_information").getString("user_account_device_token_information"))
    }

    @Test
    fun loginRefusesAnUnknownNumberAndAWrongCodeAndSendsAnIncompleteProfileToProfileCreation() {
        var auth = phoneLogin()
        auth.logIn(newNumber())
        // A number with no account gets the same message as an invalid one.
        auth.awaitMessage("Provide a valid phone number")
        // Turned, the screen does not take the refusal again.
        AuthScreens.turn()
        auth = phoneLogin()
        val local = newNumber()
        user(local)
        auth.logIn(local)
        auth.await<PhoneLoginVerification>()
        // A code never sent is refused, and the right code typed after it still goes on.
        auth.typeLoginCode(AuthScreens.unsentCode())
        auth.awaitMessage("Confirm code and try again")
        auth.typeLoginCode(StubServer.lastCode(international(local)))
        // This account has no profile details, so login leads to profile creation instead of Home.
        assertEquals(ProfileActivity::class.java.name, Screens.nextIntent().component!!.className)
    }

    @Test
    fun loginOfAnInactiveAccountShowsTheWarning() {
        val local = newNumber()
        val user = user(local, "first_name" to "Ann", "is_active" to false)
        lateinit var auth: AppCompatActivity
        // First with no device record, as phone sign-up leaves it; then used on another phone.
        for (device in listOf(null, "other-phone")) {
            // Before the second round a device record is posted with the user's token, so the
            // account looks used on another phone.
            device?.let { AuthScreens.post("sd_create_update_device_information", JSONObject().put("user_account_device_token_information", it), user.getString("token")) }
            auth = phoneLogin()
            auth.logIn(local)
            auth.await<PhoneLoginVerification>()
            auth.typeLoginCode(StubServer.lastCode(international(local)))
            // An inactive account gets a warning with a close button instead of being logged in;
            // closing it leaves the user on verification and not logged in.
            val warning = AuthScreens.awaitDialog(R.id.btnClose)
            assertTrue(warning.isShowing)
            warning.findViewById<View>(R.id.btnClose).performClick()
            assertFalse(warning.isShowing)
            assertTrue(auth.shown(R.id.fragmentContainerView) is PhoneLoginVerification)
            assertFalse(Screens.prefs("User").getBoolean("loggedIn", false))
        }
        // Counts warning dialogs still on screen, told apart by their close button.
        fun warnings() = ShadowDialog.getShownDialogs().count { it.isShowing && it.findViewById<View>(R.id.btnClose) != null }
        // A new code on the same screen warns once more, once; turned, the screen warns no more.
        auth.click(R.id.txtPhoneLoginResend)
        auth.awaitMessage("Code sent")
        auth.typeLoginCode(StubServer.lastCode(international(local)))
        Screens.waitFor("the warning") { warnings() > 0 }
        // Meant to time out: waiting two seconds for a second warning must fail, so exactly one
        // appears.
        assertThrows(AssertionError::class.java) { Screens.waitFor("a second warning", 2_000) { warnings() > 1 } }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnClose).performClick()
        AuthScreens.turn()
        // After the turn no warning may show within two seconds.
        assertThrows(AssertionError::class.java) { Screens.waitFor("a warning after the turn", 2_000) { warnings() > 0 } }
    }

    @Test
    fun loginOfAnUnverifiedNumberGoesToVerificationWhereANewCodeCanBeSent() {
        val local = newNumber()
        val number = international(local)
        // An account made straight on the server with only a phone number and no code ever typed,
        // so it starts unverified.
        AuthScreens.post("sd_create_user_account_information", JSONObject().put("user_account_email_address", "")
            .put("user_account_password", "").put("user_account_phone_number", number).put("sd_account_sign_up_with", "sd_phone_number"))
        var auth = phoneLogin()
        auth.logIn(local)
        // An unverified number goes to the sign-up verification screen, not the login one.
        auth.await<PhoneNumberVerification>()
        auth.click(R.id.txtResend)
        auth.awaitMessage("Code sent")
        assertEquals(2, AuthScreens.sentTo(number))
        // A code never sent is refused as invalid or expired.
        auth.typeSignUpCode(AuthScreens.unsentCode())
        auth.awaitMessage("Invalid or expired code")
        // Turned, the screen takes neither answer again.
        AuthScreens.turn()
        auth = phoneLogin()
        auth.logIn(local)
        auth.await<PhoneNumberVerification>()
        auth.typeSignUpCode(StubServer.lastCode(number))
        // With the latest code the number is verified and profile creation opens.
        assertEquals(ProfileActivity::class.java.name, Screens.nextIntent().component!!.className)
        assertTrue(StubServer.account(Screens.prefs("User").getString("UserId", null)!!).getBoolean("user_account_is_verified"))
    }
}
