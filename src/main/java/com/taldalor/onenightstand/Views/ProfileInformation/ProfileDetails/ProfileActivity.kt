package com.taldalor.onenightstand.Views.ProfileInformation.ProfileDetails

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.taldalor.onenightstand.R
import com.taldalor.onenightstand.Views.Home.Home
import com.taldalor.onenightstand.Views.ProfileInformation.ProfileDetails.interfaces.NotificationInterface

/**
 * Hosts the profile-creation graph, from the birth date to the "be cool" step, after sign-up.
 */
class ProfileActivity : AppCompatActivity(), NotificationInterface {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
    }

    override fun go_to_home_layout() {
        startActivity(Intent(this, Home::class.java))
        finish()
    }
}
