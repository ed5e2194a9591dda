package com.taldalor.onenightstand

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.provider.FirebaseInitProvider
import com.taldalor.onenightstand.Screens.shown
import com.taldalor.onenightstand.Screens.view
import com.taldalor.onenightstand.AuthScreens.await
import com.taldalor.onenightstand.AuthScreens.awaitMessage
import com.taldalor.onenightstand.AuthScreens.click
import com.taldalor.onenightstand.AuthScreens.type
import com.taldalor.onenightstand.AuthScreens.typeCode
import com.taldalor.onenightstand.Views.Auth.AuthActivity
import com.taldalor.onenightstand.Views.Auth.ForgotPassword.ForgotPassword
import com.taldalor.onenightstand.Views.Auth.ForgotPassword.PasswordCodeVerification
import com.taldalor.onenightstand.Views.Auth.ForgotPassword.SetNewPassword
import com.taldalor.onenightstand.Views.Auth.emaillogin.LoginWithEmail
import com.taldalor.onenightstand.Views.Auth.emailsignup.EmailVerification
import com.taldalor.onenightstand.Views.Auth.emailsignup.SignUpWithEmail
import com.taldalor.onenightstand.Views.Home.Home
import com.taldalor.onenightstand.Views.ProfileInformation.ProfileDetails.ProfileActivity
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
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

/** J4 sign up with e-mail, J5 log in with e-mail, J6 reset a forgotten password. */
@RunWith(RobolectricTestRunner::class)
class EmailAuthTest {
    companion object {
        @BeforeClass @JvmStatic fun server() = StubServer.start()
    }

    private fun loginScreen(): AppCompatActivity = AuthScreens.start(R.id.continue_with_email).also { it.await<LoginWithEmail>() }

    private fun AppCompatActivity.logIn(email: String, password: String) {
        type(R.id.username_input, email)
        type(R.id.password_input, password)
        click(R.id.sign_in_button)
    }

    private fun AppCompatActivity.typeEmailCode(code: String) = typeCode(code, R.id.codeOne, R.id.codeTwo, R.id.codeThree, R.id.codeFour)

    private fun user(vararg fields: Pair<String, Any>): Pair<String, String> {
        val email = StubServer.uniqueEmail()
        val body = JSONObject().put("email", email).put("password", "secret1")
        for ((k, v) in fields) body.put(k, v)
        return email to StubServer.createUser(body).getString("id")
    }

    @Test
    fun signUpVerifiesTheMailedCodeRegistersTheDeviceAndOpensProfileCreation() {
        val auth = loginScreen()
        auth.click(R.id.email_login_sign_up_button)
        auth.await<SignUpWithEmail>()
        val email = StubServer.uniqueEmail()
        auth.type(R.id.username_input_sign_up, email)
        auth.type(R.id.password_input_sign_up, "secret1")
        auth.click(R.id.sign_up_button)
        AuthScreens.clickInDialog(R.id.txtAgree)
        auth.await<EmailVerification>()
        assertEquals(email, auth.view<TextView>(R.id.txtEmailReset).text.toString())
        auth.click(R.id.resendEmailCode)
        auth.awaitMessage("Code sent")
        assertEquals(2, AuthScreens.sentTo(email))
        auth.typeEmailCode(StubServer.lastCode(email))
        assertEquals(ProfileActivity::class.java.name, Screens.nextIntent().component!!.className)
        assertTrue(auth.isFinishing)
        val id = Screens.prefs("User").getString("UserId", null)!!
        val account = StubServer.account(id)
        assertEquals(email, account.getString("user_account_email_address"))
        assertTrue(account.getBoolean("user_account_is_verified"))
        assertEquals(FirebaseMessaging.getInstance().token.result,
            account.getJSONObject("user_account_device_master_information").getString("user_account_device_token_information"))
    }

    @Test
    fun unverifiedLoginGoesToVerificationWhereAWrongCodeIsRefusedWithTheServersMessage() {
        val email = StubServer.uniqueEmail()
        AuthScreens.post("sd_create_user_account_information", JSONObject().put("user_account_email_address", email)
            .put("user_account_password", "secret1").put("user_account_phone_number", "").put("sd_account_sign_up_with", "sd_email_address"))
        val auth = loginScreen()
        auth.logIn(email, "secret1")
        auth.await<EmailVerification>()
        assertFalse("the login's progress dialog is gone", ShadowDialog.getLatestDialog().isShowing)
        assertEquals(email, auth.view<TextView>(R.id.txtEmailReset).text.toString())
        auth.typeEmailCode(AuthScreens.unsentCode())
        auth.awaitMessage("Invalid or expired code")
        auth.typeEmailCode(StubServer.lastCode(email))
        assertEquals(ProfileActivity::class.java.name, Screens.nextIntent().component!!.className)
    }

    @Test
    fun loginCachesNearbyProfilesRegistersTheDeviceAndGoesHome() {
        StubServer.createUser(JSONObject().put("email", StubServer.uniqueEmail()).put("first_name", "Bea"))
        val (email, id) = user("first_name" to "Ann", "last_name" to "Lee")
        val auth = loginScreen()
        auth.logIn(email, "secret1")
        assertEquals(Home::class.java.name, Screens.nextIntent().component!!.className)
        val prefs = Screens.prefs("User")
        assertEquals(id, prefs.getString("UserId", null))
        assertTrue(prefs.getBoolean("loggedIn", false))
        assertEquals("Lee", prefs.getString("lastname", null))
        assertTrue(Screens.prefs("Profiles").getString("profile", null)!!.contains("Bea"))
        assertEquals(FirebaseMessaging.getInstance().token.result, StubServer.account(id)
            .getJSONObject("user_account_device_master_information").getString("user_account_device_token_information"))
    }

    @Test
    fun loginRoutesAnIncompleteProfileToProfileCreationAndAnInactiveAccountToTheWarning() {
        var auth = loginScreen()
        auth.logIn(user().first, "secret1")
        assertEquals(ProfileActivity::class.java.name, Screens.nextIntent().component!!.className)

        val (email, id) = user("first_name" to "Ann", "is_active" to false)
        auth = loginScreen()
        // First with no device record; then used on another phone.
        for (device in listOf(null, "other-phone")) {
            device?.let { AuthScreens.post("sd_create_update_device_information", JSONObject().put("user_account_device_token_information", it),
                AuthScreens.login(email, "secret1").getString("token")) }
            auth.logIn(email, "secret1")
            val warning = AuthScreens.awaitDialog(R.id.btnClose)
            assertTrue(warning.isShowing)
            warning.findViewById<View>(R.id.btnClose).performClick()
            assertFalse(warning.isShowing)
        }
        assertTrue(auth.shown(R.id.fragmentContainerView) is LoginWithEmail)
        assertFalse(Screens.prefs("User").getBoolean("loggedIn", false))
        assertEquals(id, Screens.prefs("User").getString("UserId", null))
        // Another account on the same screen gets in with its own token.
        val (other, otherId) = user("first_name" to "Bo")
        auth.logIn(other, "secret1")
        assertEquals(Home::class.java.name, Screens.nextIntent().component!!.className)
        assertEquals(otherId, Screens.prefs("User").getString("UserId", null))
    }

    @Test
    fun wrongPasswordAndUnknownAddressAreRefused() {
        val auth = loginScreen()
        auth.logIn(user().first, "wrong-one")
        auth.awaitMessage("Wrong email or password")
        auth.logIn(StubServer.uniqueEmail(), "secret1")
        auth.awaitMessage("User does not exist")
        assertTrue(auth.shown(R.id.fragmentContainerView) is LoginWithEmail)
    }

    private fun AppCompatActivity.requestReset(email: String) {
        click(R.id.txtForgotPassword)
        await<ForgotPassword>()
        type(R.id.emailForgotPassword, email)
        click(R.id.btnResetPassword)
    }

    private fun AppCompatActivity.typeResetCode(code: String) =
        typeCode(code, R.id.passwordCodeOne, R.id.passwordCodeTwo, R.id.passwordCodeThree, R.id.passwordCodeFour)

    private fun AppCompatActivity.setPassword(password: String, confirmation: String) {
        type(R.id.newPassword, password)
        type(R.id.confirmPassword, confirmation)
        click(R.id.btnCheckPassword)
    }

    @Test
    fun resetWithTheMailedCodeReplacesThePassword() {
        val (email, _) = user("first_name" to "Ann")
        val auth = loginScreen()
        auth.requestReset(email)
        auth.await<PasswordCodeVerification>()
        assertEquals(email, auth.view<TextView>(R.id.txtPasswordResetEmail).text.toString())
        auth.click(R.id.resendPasswordResetCode)
        auth.awaitMessage("Code sent")
        assertEquals(2, AuthScreens.sentTo(email))
        auth.typeResetCode(StubServer.lastCode(email))
        auth.await<SetNewPassword>()
        auth.setPassword("newpass2", "newpass2")
        auth.awaitMessage("Password changed successfully.")
        assertEquals(400, AuthScreens.login(email, "secret1").getInt("status"))
        assertEquals(200, AuthScreens.login(email, "newpass2").getInt("status"))
    }

    @Test
    fun resetRefusesUnknownAddressWrongCodeAndUnmatchedPasswordsThenOpensProfileCreationForAnIncompleteProfile() {
        val (email, _) = user()
        val auth = loginScreen()
        auth.requestReset(StubServer.uniqueEmail())
        auth.awaitMessage("User does not exist")
        auth.type(R.id.emailForgotPassword, email)
        auth.click(R.id.btnResetPassword)
        auth.await<PasswordCodeVerification>()
        auth.typeResetCode(AuthScreens.unsentCode())
        auth.awaitMessage("Confirm Code")
        auth.typeResetCode(StubServer.lastCode(email))
        auth.await<SetNewPassword>()
        auth.setPassword("newpass2", "newpass3")
        auth.awaitMessage("Passwords do not match")
        assertEquals(200, AuthScreens.login(email, "secret1").getInt("status"))
        auth.setPassword("newpass2", "newpass2")
        assertEquals(ProfileActivity::class.java.name, Screens.nextIntent().component!!.className)
        assertEquals(200, AuthScreens.login(email, "newpass2").getInt("status"))
    }
}

/** Driving the sign-in screens (EmailAuthTest, PhoneAuthTest), and calls to the stand-in as the app makes them. */
internal object AuthScreens {
    private val http = OkHttpClient()

    private lateinit var controller: ActivityController<AuthActivity>

    /** AuthActivity for a user in Kenya (both options shown), with one sign-in option clicked. */
    fun start(option: Int): AppCompatActivity {
        // Android creates the manifest's providers when the app starts; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java)
        Screens.prefs("Location").edit().putString("Country", "Kenya").commit()
        controller = Robolectric.buildActivity(AuthActivity::class.java).setup()
        val auth = controller.get()
        Screens.waitFor("the sign-in choice") { auth.findViewById<View>(option) != null }
        auth.view<View>(option).performClick()
        return auth
    }

    /** The screen turned: Android makes the last started AuthActivity again from its saved state; answers the new one. */
    fun turn(): AppCompatActivity = controller.recreate().get()

    /** A code never sent to anyone, so wrong for every account. */
    fun unsentCode(): String {
        val box = StubServer.outbox()
        val sent = (0 until box.length()).map { box.getJSONObject(it).getString("code") }.toSet()
        return (0..9999).map { it.toString().padStart(4, '0') }.first { it !in sent }
    }

    fun sentTo(to: String): Int {
        val box = StubServer.outbox()
        return (0 until box.length()).count { box.getJSONObject(it).getString("to") == to }
    }

    /** Waits for the newest dialog to hold this view, and answers the dialog. */
    fun awaitDialog(id: Int): android.app.Dialog {
        Screens.waitFor("a dialog") { ShadowDialog.getLatestDialog()?.findViewById<View>(id) != null }
        return ShadowDialog.getLatestDialog()
    }

    fun clickInDialog(id: Int) = awaitDialog(id).findViewById<View>(id).performClick()

    fun post(path: String, body: JSONObject, token: String? = null): JSONObject {
        val request = Request.Builder().url("${StubServer.URL}/$path").post(body.toString().toRequestBody("application/json".toMediaType()))
        if (token != null) request.header("Authorization", "Bearer $token")
        return http.newCall(request.build()).execute().use { JSONObject(it.body!!.string()) }
    }

    fun login(email: String, password: String) = post("sd_create_user_account_login_information", JSONObject()
        .put("user_account_email_address", email).put("user_account_password", password).put("user_account_phone_number", "").put("sd_login_with", "sd_email_address"))

    inline fun <reified T : Fragment> AppCompatActivity.await(): T {
        Screens.waitFor(T::class.java.simpleName) { shown(R.id.fragmentContainerView) is T }
        return shown(R.id.fragmentContainerView) as T
    }

    fun AppCompatActivity.type(id: Int, text: String) = view<EditText>(id).setText(text)

    fun AppCompatActivity.click(id: Int) = view<View>(id).performClick()

    /** Types a code one digit per box, as the user does; the last box submits it. */
    fun AppCompatActivity.typeCode(code: String, vararg ids: Int) = ids.forEachIndexed { i, id -> type(id, code.substring(i, i + 1)) }

    /** Waits for a message (a snackbar) with this text. */
    fun AppCompatActivity.awaitMessage(text: String) {
        fun has(v: View): Boolean = (v is TextView && v.text.toString() == text) || (v is ViewGroup && (0 until v.childCount).any { has(v.getChildAt(it)) })
        Screens.waitFor("\"$text\"") { has(window.decorView) }
    }
}
