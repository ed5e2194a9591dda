/*
 * Drives the start-up screens AskLocation and SplashScreen under Robolectric against the stub
 * server, with HostGeocoder shadowing Android's geocoder so a granted location resolves to the
 * country it holds. Each test seeds preferences or server accounts, builds the activity, answers
 * or skips the location prompt, then reads where start-up went from the next started intent and
 * what it stored from the preferences. HostGeocoder's country sits in a companion object that
 * every test in the run shares, so a test that changes it puts it back.
 */
package com.taldalor.onenightstand

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.view.View
import com.google.android.material.button.MaterialButton
import com.taldalor.onenightstand.Screens.view
import com.taldalor.onenightstand.Views.Auth.AuthActivity
import com.taldalor.onenightstand.Views.Home.Home
import com.taldalor.onenightstand.Views.OnBoarding.Introduction
import com.taldalor.onenightstand.Views.Splash.AskLocation
import com.taldalor.onenightstand.Views.Splash.SplashScreen
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** J1: the launcher (and its older copy SplashScreen) asks for location, checks for updates, refreshes the session and routes. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HostGeocoder::class])
class LaunchTest {
    companion object {
        /**
         * Started once before the first test of the class, not before each test.
         */
        @BeforeClass @JvmStatic fun server() = StubServer.start()
        /**
         * Both location permissions, in the order the screen must request them;
         * answerLocationRequest compares the request with this array element by element.
         */
        private val LOCATION = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    /**
     * Taps the agree button, checks that the screen asked for exactly LOCATION, then delivers the
     * answer by calling onRequestPermissionsResult directly, since Robolectric shows no system
     * permission dialog. On a grant the app is given the permissions first, so its own permission
     * checks agree with the answer; both results carry the same value.
     */
    private fun answerLocationRequest(activity: AskLocation, granted: Boolean) {
        activity.view<MaterialButton>(R.id.agree_to_location).performClick()
        assertArrayEquals(LOCATION, shadowOf(activity).lastRequestedPermission.requestedPermissions)
        if (granted) Screens.allowLocation()
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        activity.onRequestPermissionsResult(1, LOCATION, intArrayOf(result, result))
    }

    /**
     * Makes an account under an e-mail not used before and signs it in; the JSON it returns
     * carries the refreshToken that later assertions compare with the stored one.
     */
    private fun signedIn() = Screens.signIn(StubServer.createUser(JSONObject().put("email", StubServer.uniqueEmail()).put("password", "secret1").put("first_name", "Ann")))

    @Test
    fun firstLaunchAsksForLocationSavesTheCountryAndShowsTheWalkthrough() {
        // No walkthrough flag is set here, so a granted location leads on to the Introduction
        // walkthrough, and Kenya is HostGeocoder's default country.
        val activity = Robolectric.buildActivity(AskLocation::class.java).setup().get()
        answerLocationRequest(activity, granted = true)
        assertEquals(Introduction::class.java.name, Screens.nextIntent().component!!.className)
        assertEquals("Kenya", Screens.prefs("Location").getString("Country", null))
    }

    @Test
    fun aFixWithoutAnAddressStoresNoCountryAndStartUpGoesOn() {
        // While country is null HostGeocoder answers an empty address list, so the fix yields no
        // country name.
        HostGeocoder.country = null
        try {
            val activity = Robolectric.buildActivity(AskLocation::class.java).setup().get()
            answerLocationRequest(activity, granted = true)
            assertEquals(Introduction::class.java.name, Screens.nextIntent().component!!.className)
            assertFalse(Screens.prefs("Location").contains("Country"))
        } finally {
            // Restored in finally so that the next test sees Kenya again even when an assertion
            // above fails.
            HostGeocoder.country = "Kenya"
        }
    }

    @Test
    fun deniedLocationIsSavedAsUnknownAndStartUpGoesOn() {
        // With the walkthrough already marked as seen, start-up skips Introduction and goes to
        // sign-in, which the assertion below expects.
        Screens.prefs("walkthrough").edit().putBoolean("status", true).commit()
        val activity = Robolectric.buildActivity(AskLocation::class.java).setup().get()
        answerLocationRequest(activity, granted = false)
        assertEquals(AuthActivity::class.java.name, Screens.nextIntent().component!!.className)
        // A refusal stores the literal Unknown, whereas a fix with no address leaves the key out
        // altogether.
        assertEquals("Unknown", Screens.prefs("Location").getString("Country", null))
    }

    @Test
    fun signedInUserIsRefreshedAndGoesHome() {
        // A second account, so the nearby profiles fetched after the refresh have another user to
        // cache.
        StubServer.createUser(JSONObject().put("email", StubServer.uniqueEmail()).put("first_name", "Bea"))
        val user = signedIn()
        Screens.allowLocation()
        val activity = Robolectric.buildActivity(AskLocation::class.java).setup().get()
        activity.view<View>(R.id.proPicture)
        assertEquals(Home::class.java.name, Screens.nextIntent().component!!.className)
        val prefs = Screens.prefs("User")
        // The refresh replaced the stored refresh token, so it no longer equals the one that
        // sign-in saved.
        assertNotEquals(user.getString("refreshToken"), prefs.getString("refreshToken", null))
        // The profiles are cached after the navigation, so the test polls for them instead of
        // reading them at once.
        Screens.waitFor("nearby profiles cached") { Screens.prefs("Profiles").getString("profile", null) != null }
    }

    @Test
    fun theOlderSplashScreenRefreshesOnceAndGoesHomeOnce() {
        signedIn()
        Screens.allowLocation()
        Robolectric.buildActivity(SplashScreen::class.java).setup()
        assertEquals(Home::class.java.name, Screens.nextIntent().component!!.className)
        // Waits out three seconds of wall time; the condition turns true only once the deadline
        // passes, giving a delayed second navigation time to appear.
        val end = System.currentTimeMillis() + 3000
        Screens.waitFor("a second start, if any") { System.currentTimeMillis() > end }
        // No further activity was started after the Home intent taken above, so the refresh
        // navigated just once.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun aTurnDuringStartUpStillGoesHomeOnce() {
        // Both launchers are checked in turn, each with a freshly signed-in user.
        for (splash in listOf(AskLocation::class.java, SplashScreen::class.java)) {
            val user = signedIn()
            Screens.allowLocation()
            val controller = Robolectric.buildActivity(splash).setup()
            // The screen turns while its navigation waits out its second.
            Screens.waitFor("the refresh answer") { Screens.prefs("User").getString("refreshToken", null) != user.getString("refreshToken") }
            // Recreating after the refresh answer but before the delayed navigation checks that
            // neither the old instance nor the new one starts Home a second time.
            controller.recreate()
            // The launcher's simple name is the assertion message, so a failure tells which of the
            // two launchers broke.
            assertEquals(splash.simpleName, Home::class.java.name, Screens.nextIntent().component!!.className)
            val end = System.currentTimeMillis() + 3000
            Screens.waitFor("a second start, if any") { System.currentTimeMillis() > end }
            assertNull(splash.simpleName, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        }
    }

    @Test
    fun unknownRefreshTokenSendsTheUserToSignIn() {
        signedIn()
        // A refresh token the stub server never issued, so the refresh is refused.
        Screens.prefs("User").edit().putString("refreshToken", "revoked").commit()
        Screens.allowLocation()
        Robolectric.buildActivity(AskLocation::class.java).setup()
        assertEquals(AuthActivity::class.java.name, Screens.nextIntent().component!!.className)
    }

    @Test
    fun offlineShowsTheNoConnectionPanel() {
        Screens.allowLocation()
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network is how the ConnectivityManager shadow reports being offline.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val activity = Robolectric.buildActivity(AskLocation::class.java).setup().get()
        // The panel appears only after the connectivity check runs, so it is polled for; the
        // splash layout is hidden in its place.
        Screens.waitFor("the no-connection panel") { activity.view<View>(R.id.linearNoInternet).visibility == View.VISIBLE }
        assertEquals(View.GONE, activity.view<View>(R.id.relSplash).visibility)
    }
}
