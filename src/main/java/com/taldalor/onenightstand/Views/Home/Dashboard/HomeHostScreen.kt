/*
 * Hosts the dashboard. A bottom navigation bar swaps one of five screens into a frame through the
 * activity's fragment manager, and the home screen is placed first. The bar's selected item is the
 * only record of which screen is showing. onResume rebuilds that screen from it, and a back-press
 * callback reads it to either return to home or, when already on home, show an exit dialog.
 * onAttach must run before the exit button is pressed, because that button calls the host activity
 * through HomeInterface.
 */
package com.taldalor.onenightstand.Views.Home.Dashboard

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import com.taldalor.onenightstand.R
import com.taldalor.onenightstand.Views.Home.Dashboard.Explore.ExploreScreen
import com.taldalor.onenightstand.Views.Home.Dashboard.Home.HomeScreen
import com.taldalor.onenightstand.Views.Home.Dashboard.Matches.MatchesScreen
import com.taldalor.onenightstand.Views.Home.Dashboard.Message.MessageScreen
import com.taldalor.onenightstand.Views.Home.Dashboard.Profile.ProfileScreen
import com.taldalor.onenightstand.Views.Home.Interfaces.HomeInterface
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButton

class HomeHostScreen : Fragment() {

    private lateinit var bottomNavigationView: BottomNavigationView
    /**
     * Assigned in onAttach from the host activity. The exit dialog's close button relies on it.
     */
    private lateinit var homeInterface: HomeInterface
    private val TAG = "HomeHostScreen"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return (inflater.inflate(
            R.layout.fragment_home_host_screen,
            container, false
        ))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This id names the bottom bar itself. Screens go into the separate
        // home_navigation_host_frame container.
        bottomNavigationView = view.findViewById(R.id.home_navigation_host)

        // Every transaction here goes through the activity's fragment manager via safe calls, so
        // nothing happens if the fragment is detached and activity is null.
        activity?.supportFragmentManager?.beginTransaction()
            ?.replace(R.id.home_navigation_host_frame, HomeScreen())
            ?.commit()

        // Each selection builds a new screen instance with replace, so a screen's previous
        // instance is discarded rather than reused when its tab is chosen again.
        bottomNavigationView.setOnItemSelectedListener { item ->

            when (item.itemId) {
                R.id.navigation_explore -> activity?.supportFragmentManager?.beginTransaction()
                    ?.replace(R.id.home_navigation_host_frame, ExploreScreen())?.commit()

                R.id.navigation_home -> activity?.supportFragmentManager?.beginTransaction()
                    ?.replace(R.id.home_navigation_host_frame, HomeScreen())?.commit()

                R.id.navigation_matches -> activity?.supportFragmentManager?.beginTransaction()
                    ?.replace(R.id.home_navigation_host_frame, MatchesScreen())?.commit()

                R.id.navigation_messages -> activity?.supportFragmentManager?.beginTransaction()
                    ?.replace(R.id.home_navigation_host_frame, MessageScreen())?.commit()

                R.id.navigation_profile -> activity?.supportFragmentManager?.beginTransaction()
                    ?.replace(R.id.home_navigation_host_frame, ProfileScreen())?.commit()
            }
            // Returning true lets the bar mark the tapped item as selected. The back handler and
            // onResume depend on that selection to know the current screen.
            true
        }


        //Handle the back press: exit dialog on home, otherwise go back to home
        requireActivity().onBackPressedDispatcher.addCallback(this) {

            // Because this callback stays enabled for the fragment's lifetime, back never falls
            // through to the default behaviour while this fragment is active. For example, from
            // Matches a back press returns to Home, and a second press shows the exit dialog.
            val currentlyActiveFragment = bottomNavigationView.selectedItemId

            if (currentlyActiveFragment == R.id.navigation_home) {

                //Show an exit application dialog box
                val dialogBuilder = AlertDialog.Builder(requireContext())
                // Inflated with no parent, because the dialog supplies its own container once
                // setView is called.
                val exitView = LayoutInflater.from(context)
                    .inflate(R.layout.exit_message_page, null)
                val btnClose = exitView.findViewById<MaterialButton>(R.id.btnClose)
                val btnCancel = exitView.findViewById<MaterialButton>(R.id.btnCancel)
                dialogBuilder.setView(exitView)
                val dialog = dialogBuilder.create()
                dialog.show()
                btnClose.setOnClickListener {

                    // Closing the app is delegated to the host activity. Cancel only dismisses the
                    // dialog and leaves the user on home.
                    homeInterface.exitApplication()
                    dialog.dismiss()
                }

                btnCancel.setOnClickListener {
                    dialog.dismiss()
                }

            }

            if (currentlyActiveFragment == R.id.navigation_explore) {
                // Moving the selection to home means the next back press takes the exit-dialog
                // branch above. The explore, matches, messages and profile branches below repeat
                // this same step.
                bottomNavigationView.selectedItemId = R.id.navigation_home
                activity?.supportFragmentManager?.beginTransaction()
                    ?.replace(R.id.home_navigation_host_frame, HomeScreen())
                    ?.commit()
            }

            if (currentlyActiveFragment == R.id.navigation_matches) {
                bottomNavigationView.selectedItemId = R.id.navigation_home
                activity?.supportFragmentManager?.beginTransaction()
                    ?.replace(R.id.home_navigation_host_frame, HomeScreen())
                    ?.commit()
            }

            if (currentlyActiveFragment == R.id.navigation_messages) {
                bottomNavigationView.selectedItemId = R.id.navigation_home
                activity?.supportFragmentManager?.beginTransaction()
                    ?.replace(R.id.home_navigation_host_frame, HomeScreen())
                    ?.commit()
            }

            if (currentlyActiveFragment == R.id.navigation_profile) {
                bottomNavigationView.selectedItemId = R.id.navigation_home
                activity?.supportFragmentManager?.beginTransaction()
                    ?.replace(R.id.home_navigation_host_frame, HomeScreen())
                    ?.commit()
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Rebuilds the screen for whichever item is selected, each time the fragment resumes,
        // again as a fresh instance that replaces whatever the frame holds. An unmatched id leaves
        // the frame unchanged.
        val itemClicked = bottomNavigationView.selectedItemId
        when (itemClicked) {
            R.id.navigation_explore -> activity?.supportFragmentManager?.beginTransaction()
                ?.replace(R.id.home_navigation_host_frame, ExploreScreen())?.commit()
            R.id.navigation_home -> activity?.supportFragmentManager?.beginTransaction()
                ?.replace(R.id.home_navigation_host_frame, HomeScreen())?.commit()
            R.id.navigation_matches -> activity?.supportFragmentManager?.beginTransaction()
                ?.replace(R.id.home_navigation_host_frame, MatchesScreen())?.commit()
            R.id.navigation_messages -> activity?.supportFragmentManager?.beginTransaction()
                ?.replace(R.id.home_navigation_host_frame, MessageScreen())?.commit()
            R.id.navigation_profile -> activity?.supportFragmentManager?.beginTransaction()
                ?.replace(R.id.home_navigation_host_frame, ProfileScreen())?.commit()
        }

        // Logs the raw integer resource id of the selected item, not a readable name.
        Log.i(TAG, "onResume: ${itemClicked}")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Throws ClassCastException if the host activity does not implement HomeInterface, so only
        // such activities can host this fragment.
        homeInterface = context as HomeInterface
    }

}
