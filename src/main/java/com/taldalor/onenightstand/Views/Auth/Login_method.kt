/*
 * Lets the user pick how to log in, by email or by phone number, and navigates to the matching
 * screen on tap. onCreate reads the "Location" preferences. onViewCreated hides both options, then
 * shows them according to the stored "Country" value.
 */
package com.taldalor.onenightstand.Views.Auth

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.taldalor.onenightstand.R
import com.google.android.material.textview.MaterialTextView

class Login_method : Fragment() {
    private val TAG = "Login_method"
    private lateinit var login_with_email : RelativeLayout
    private lateinit var login_with_phone_number : RelativeLayout
    private lateinit var userLocSharedPreferences : SharedPreferences
    private lateinit var terms : MaterialTextView
    private lateinit var policy : MaterialTextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The preferences are read here because onCreate runs before onViewCreated, which depends
        // on them.
        userLocSharedPreferences = activity!!.getSharedPreferences(
            "Location", Context.MODE_PRIVATE)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_login_method, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        login_with_email = view.findViewById(R.id.continue_with_email)
        login_with_phone_number = view.findViewById(R.id.continue_with_phone_number)
        terms = view.findViewById(R.id.terms)
        policy = view.findViewById(R.id.privacy)
        // Both options start hidden, and exactly one branch below sets the final visibility.
        login_with_email.visibility = View.GONE
        login_with_phone_number.visibility = View.GONE


        // A missing "Country" key reads as the default "". Examples: "Kenya", "Unknown" and ""
        // each show both options; "France" shows email only. The comparison is case-sensitive, so
        // "kenya" also shows email only.
        if(userLocSharedPreferences.getString("Country", "") == "Kenya"){
            login_with_email.visibility = View.VISIBLE
            login_with_phone_number.visibility = View.VISIBLE
        }
        else if(userLocSharedPreferences.getString("Country", "") == "Unknown"){
            login_with_email.visibility = View.VISIBLE
            login_with_phone_number.visibility = View.VISIBLE
        }
        else if(userLocSharedPreferences.getString("Country", "") == ""){
            login_with_email.visibility = View.VISIBLE
            login_with_phone_number.visibility = View.VISIBLE
        }
        else{
            login_with_email.visibility = View.VISIBLE
            login_with_phone_number.visibility = View.GONE
        }

        // Each option's tap goes to its own navigation destination, so the phone screen can only
        // be reached when its option is visible.
        login_with_email.setOnClickListener {
            findNavController().navigate(R.id.login_with_email)
        }
        login_with_phone_number.setOnClickListener {
            findNavController().navigate(R.id.loginPhoneNumber)
        }
    }
}
