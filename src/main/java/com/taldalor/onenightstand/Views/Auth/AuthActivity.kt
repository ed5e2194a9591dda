/*
 * Hosts the authentication screens in a NavHostFragment and implements Verification so those
 * screens can leave the auth flow. onCreate must call setContentView before it looks up the
 * NavHostFragment, because navController only exists after that lookup. The two Verification
 * methods start the next activity and finish this one.
 */
package com.taldalor.onenightstand.Views.Auth

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.NavHost
import androidx.navigation.fragment.NavHostFragment
import com.taldalor.onenightstand.R
import com.taldalor.onenightstand.Views.Auth.interfaces.Verification
import com.taldalor.onenightstand.Views.Home.Home
import com.taldalor.onenightstand.Views.ProfileInformation.ProfileDetails.ProfileActivity

class AuthActivity : AppCompatActivity(),Verification {

    private val TAG = "AuthActivity"
    private lateinit var navHost : NavHost
    private lateinit var navController: NavController
    private lateinit var userLocSharedPreferences : SharedPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auth)
        userLocSharedPreferences = this.getSharedPreferences(
            "Location", Context.MODE_PRIVATE)
        // The cast throws ClassCastException if fragmentContainerView holds anything other than a
        // NavHostFragment.
        navHost = supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as NavHostFragment
        navController = navHost.navController
        // The login method screen opens on the first onCreate; a recreation keeps the screen shown.
        if (savedInstanceState == null) navController.navigate(R.id.login_method)
        // Back never pops the navigation stack here: on any auth screen it finishes this activity
        // and the activities below it in the task that share its affinity.
        onBackPressedDispatcher.addCallback(
            this, /* lifecycle owner */
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    finishAffinity()
                }
            })
    }

    override fun go_to_profile_details() {
        startActivity(Intent(this,ProfileActivity::class.java))
        // Finishing keeps the auth screens off the back stack, so Back from the profile or home
        // screen does not return to them.
        finish()
    }

    override fun go_to_home_page_layout() {
        startActivity(Intent(this,Home::class.java))
        finish()
    }
}
