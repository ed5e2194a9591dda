/*
 * Checks the walkthrough pager and the sign-in choice screen under Robolectric, with no stub
 * server started in this class. signInChoice can store a country in the Location preferences
 * before building AuthActivity, because the phone option's visibility depends on that country.
 * Each test then taps a button and reads either the next started intent or the fragment shown in
 * the auth container.
 */
package com.taldalor.onenightstand

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.taldalor.onenightstand.Screens.shown
import com.taldalor.onenightstand.Screens.view
import com.taldalor.onenightstand.Views.Auth.AuthActivity
import com.taldalor.onenightstand.Views.Auth.emaillogin.LoginWithEmail
import com.taldalor.onenightstand.Views.Auth.phonelogin.LoginPhoneNumber
import com.taldalor.onenightstand.Views.OnBoarding.Introduction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** J2 the walkthrough, J3 the choice of sign-in method. */
@RunWith(RobolectricTestRunner::class)
class OnboardingTest {

    private fun signInChoice(country: String?): AppCompatActivity {
        // A null country leaves whatever the Location preferences already hold.
        if (country != null) Screens.prefs("Location").edit().putString("Country", country).commit()
        val auth = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
        // The choice screen appears after setup returns, so its e-mail button is polled for.
        Screens.waitFor("the sign-in choice") { auth.findViewById<View>(R.id.continue_with_email) != null }
        return auth
    }

    @Test
    fun walkthroughPagesEndInGetStartedWhichOpensSignIn() {
        val intro = Robolectric.buildActivity(Introduction::class.java).setup().get()
        // Get started stays hidden until the last page.
        assertEquals(View.GONE, intro.view<View>(R.id.get_started).visibility)
        // Two taps on next move from the first page to the last one.
        repeat(2) { intro.view<View>(R.id.next_button).performClick() }
        Screens.waitFor("get started") { intro.view<View>(R.id.get_started).visibility == View.VISIBLE }
        intro.view<View>(R.id.get_started).performClick()
        assertEquals(AuthActivity::class.java.name, Screens.nextIntent().component!!.className)
        // Finishing the walkthrough records it as seen, which start-up reads to skip it next time.
        assertTrue(Screens.prefs("walkthrough").getBoolean("status", false))
        assertTrue(intro.isFinishing)
    }

    @Test
    fun emailAndPhoneOptionsOpenTheirLoginScreens() {
        var auth = signInChoice("Kenya")
        auth.view<View>(R.id.continue_with_email).performClick()
        Screens.waitFor("the e-mail login") { auth.shown(R.id.fragmentContainerView) is LoginWithEmail }
        // A fresh AuthActivity, because the first one now shows the e-mail login instead of the
        // choice.
        auth = signInChoice("Kenya")
        auth.view<View>(R.id.continue_with_phone_number).performClick()
        Screens.waitFor("the phone login") { auth.shown(R.id.fragmentContainerView) is LoginPhoneNumber }
    }

    @Test
    fun phoneOptionShowsOnlyForTheCountriesTheAppNames() {
        // Each country is the assertion message, so a failure names its case; of these only
        // Germany hides the phone option, while e-mail shows for all of them.
        for ((country, shown) in listOf("Kenya" to View.VISIBLE, "Unknown" to View.VISIBLE, "" to View.VISIBLE, "Germany" to View.GONE)) {
            val auth = signInChoice(country)
            assertEquals(country, shown, auth.view<View>(R.id.continue_with_phone_number).visibility)
            assertEquals(View.VISIBLE, auth.view<View>(R.id.continue_with_email).visibility)
        }
    }
}
