package com.taldalor.onenightstand

import android.Manifest
import com.google.android.material.button.MaterialButton
import com.taldalor.onenightstand.Screens.view
import com.taldalor.onenightstand.Views.Splash.AskLocation
import org.junit.Assert.assertArrayEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    companion object {
        @BeforeClass @JvmStatic fun server() = StubServer.start()
    }

    @Test
    fun launcherAsksForLocationWhenNotGranted() {
        val activity = Robolectric.buildActivity(AskLocation::class.java).setup().get()
        activity.view<MaterialButton>(R.id.agree_to_location).performClick()
        val request = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), request.requestedPermissions)
    }
}
