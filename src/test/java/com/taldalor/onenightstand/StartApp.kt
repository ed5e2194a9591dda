package com.taldalor.onenightstand

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import com.taldalor.onenightstand.Views.Splash.AskLocation
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The program's start, with Robolectric as the host: the stub server, then the launcher activity,
 * as a user on a phone in Nairobi who allows location and goes through the walkthrough. Prints
 * each screen it reaches. Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HostGeocoder::class])
class StartApp {

    @Test
    fun run() {
        StubServer.start()
        var screen: android.app.Activity = Robolectric.buildActivity(AskLocation::class.java).setup().get()
        println(Screens.describe(screen))

        // The host's part: the user allows location, the device has a fix, the geocoder answers.
        screen.findViewById<View>(R.id.agree_to_location).performClick()
        Screens.allowLocation()
        screen.onRequestPermissionsResult(1, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))

        screen = Screens.nextActivity()
        println(Screens.describe(screen))
        repeat(2) { screen.findViewById<View>(R.id.next_button).performClick(); Screens.waitFor("the next page") { true } }
        println(Screens.describe(screen))
        screen.findViewById<View>(R.id.get_started).performClick()

        screen = Screens.nextActivity()
        Screens.waitFor("the sign-in choice") { screen.findViewById<View>(R.id.continue_with_email) != null }
        println(Screens.describe(screen))
    }
}
