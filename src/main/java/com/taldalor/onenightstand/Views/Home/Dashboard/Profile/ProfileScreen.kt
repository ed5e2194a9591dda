/*
 * Shows the signed-in user's profile from the "User" shared preferences, links to profile-related
 * destinations, and lets the user inactivate their account. In onCreate, the stored token goes
 * into an InactivateAccount API, which is wrapped in a repository, a factory and finally the view
 * model. onAttach keeps the host as a HomeInterface so that a successful inactivation can log the
 * user out. onViewCreated binds the views, wires the clicks, observes the view model's response
 * and then fills in the profile details. A tap on inactivate opens a progress dialog and starts
 * the request, and the observer closes the dialog and reports the outcome in a Snackbar.
 */
package com.taldalor.onenightstand.Views.Home.Dashboard.Profile

import android.app.ProgressDialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController

import com.bumptech.glide.Glide
import com.taldalor.onenightstand.Apputils.observeNew
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Network.TokenApiService
import com.taldalor.onenightstand.R
import com.taldalor.onenightstand.Repositories.BaseRepository
import com.taldalor.onenightstand.Repositories.Profile.InactivateAccountRepository
import com.taldalor.onenightstand.Viewmodels.Profile.InactivateAccountViewModel
import com.taldalor.onenightstand.Viewmodels.ViewModelsFactory
import com.taldalor.onenightstand.Views.Home.Interfaces.HomeInterface
import com.taldalor.onenightstand.Views.ProfileInformation.Interfaces.InactivateAccount
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textview.MaterialTextView

class ProfileScreen : Fragment() {
    private val TAG: String = "ProfileScreen"
    private lateinit var user_profile_name: MaterialTextView
    private lateinit var user_email_address: MaterialTextView
    private lateinit var user_phone_number: MaterialTextView
    private lateinit var profilePic: ImageView
    private lateinit var backgroundPicture: ImageView
    private lateinit var inactivate: RelativeLayout
    private lateinit var coordinatorLayout: CoordinatorLayout
    /**
     * Assigned only in the inactivate click handler, and the observer's dismiss calls rely on a
     * click having created it first.
     */
    private lateinit var progressDialog: ProgressDialog
    private lateinit var networkStatusSharedPreferences: SharedPreferences
    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var go_to_my_profile: MaterialButton
    private lateinit var go_to_my_account_page: RelativeLayout
    private lateinit var go_to_edit_personality: RelativeLayout
    private lateinit var go_to_edit_hobbies_interests: RelativeLayout
    private lateinit var go_to_view_my_profile: RelativeLayout
    /**
     * Taken from the host in onAttach and used only to log out after a successful inactivation.
     */
    private lateinit var homeInterface: HomeInterface
    private lateinit var inactivateAccountViewModel: InactivateAccountViewModel
    private lateinit var factory: ViewModelsFactory
    /**
     * Read once in onCreate, so a token stored later is only used once this fragment is created
     * again.
     */
    private lateinit var token: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreate runs after onAttach, so the activity is present here; the !! would throw a
        // NullPointerException if it were not.
        networkStatusSharedPreferences = activity?.getSharedPreferences("Network", Context.MODE_PRIVATE)!!
        sharedPreferences = activity?.getSharedPreferences("User", Context.MODE_PRIVATE)!!
        token = sharedPreferences.getString("token", "")!!
        // The order here is token, then API client, then repository, then factory, because each
        // step takes the previous one as input.
        val service = TokenApiService()
        val tokenApi: InactivateAccount = service.getRetrofit(InactivateAccount::class.java,token)
        val repository: BaseRepository = InactivateAccountRepository(tokenApi)
        factory = ViewModelsFactory(repository)

        // Scoping to this fragment lets the provider reuse an existing view model on recreation,
        // and the factory is only used when none exists yet.
        inactivateAccountViewModel = ViewModelProvider(this, factory)[InactivateAccountViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    return inflater.inflate(R.layout.fragment_profile_screen, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        user_profile_name = view.findViewById(R.id.user_profile_name_id)
        user_email_address = view.findViewById(R.id.user_email_address_id)
        user_phone_number = view.findViewById(R.id.user_phone_number_id)
        inactivate = view.findViewById(R.id.relInactivate)
        coordinatorLayout = view.findViewById(R.id.coordinator)
        backgroundPicture = view.findViewById(R.id.profilePicView)
        profilePic = view.findViewById(R.id.profilePicture)
        go_to_my_profile = view.findViewById(R.id.go_to_my_profile_button)
        go_to_edit_personality = view.findViewById(R.id.go_to_edit_personality_button)
        go_to_edit_hobbies_interests = view.findViewById(R.id.go_to_hobbies_button)
        go_to_my_account_page = view.findViewById(R.id.go_to_my_account_button)
        go_to_view_my_profile = view.findViewById(R.id.go_to_profile_button)


        //Go to respective pages when clicked
        go_to_my_profile.setOnClickListener{
            // Each id must be a destination reachable from the current navigation graph, or
            // navigate throws IllegalArgumentException.
            findNavController().navigate(R.id.myProfile)
        }
        go_to_edit_personality.setOnClickListener{
            findNavController().navigate(R.id.editPersonality)
        }
        go_to_edit_hobbies_interests.setOnClickListener{
            findNavController().navigate(R.id.editHobbiesInterests)
        }
        go_to_my_account_page.setOnClickListener{
            findNavController().navigate(R.id.myAccount)
        }
        go_to_view_my_profile.setOnClickListener{
            findNavController().navigate(R.id.viewMyProfile)
        }

       //Inactivate the user's account
        inactivate.setOnClickListener {
            // Each tap builds a new dialog and replaces the reference that the observer later
            // dismisses.
            progressDialog = ProgressDialog(activity)
            progressDialog.show()
            // The custom layout is set after show(), because showing the dialog installs its
            // default content, which would otherwise overwrite this layout.
            progressDialog.setContentView(R.layout.verifying_layout)
            // The transparent window background leaves only the verifying layout visible.
            progressDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            // The result arrives later through accountResponse, which is observed below.
            inactivateAccountViewModel.inactivateAccount()
        }

        // Bound to this view, and only answers to inactivations asked after it was built arrive
        // here.
        inactivateAccountViewModel.accountResponse.observeNew(viewLifecycleOwner) {
            // Only Success and Failure end the dialog, and any other Resource state leaves it
            // showing.
            when (it) {
                is Resource.Success -> {
                    progressDialog.dismiss()
                    // A Success carries the response body, and only a status of 200 in that body
                    // counts as inactivated. Any other status shows the body's message, and the !!
                    // throws if that message is null.
                    if (it.value.status == 200) {
                        val snack = Snackbar.make(
                            coordinatorLayout,
                            "Account inactivated successfully",
                            Snackbar.LENGTH_LONG
                        )
                        snack.show()
                        // The host's logOut runs right after the success message is queued.
                        homeInterface.logOut()
                    } else{
                        val snack = Snackbar.make(
                            coordinatorLayout,
                            it.value.message!!,
                            Snackbar.LENGTH_LONG
                        )
                        snack.show()
                    }

                }

                is Resource.Failure -> {
                    // The dialog is closed on failure as well, so the user can tap inactivate
                    // again.
                    progressDialog.dismiss()
                    val snack = Snackbar.make(
                        coordinatorLayout,
                        "Error, try again",
                        Snackbar.LENGTH_LONG
                    )

                    snack.show()
                }

                else -> {}
            }
        }
        // This call comes last because it writes into the views bound above.
        setProfileDetails()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement HomeInterface makes this cast throw ClassCastException.
        homeInterface = context as HomeInterface
    }

    private fun setProfileDetails(){

            Log.i(TAG, "setProfileDetails: ${sharedPreferences.getString("user_account_profile_picture_url","")}")
            //Load the profile picture URL stored in shared preferences into the profile pic image view
        Glide.with(requireActivity())
                .load(sharedPreferences.getString(
                    "user_account_profile_picture_url",""))
                .into(profilePic)

            // The same stored URL fills both the foreground picture and the background picture,
            // and each load is tied to the activity's lifecycle.
            Glide.with(requireActivity())
                .load(sharedPreferences.getString(
                    "user_account_profile_picture_url",""))
                .into(backgroundPicture)

            //set user profile name with firstname and lastname stored in shared preferences
            user_profile_name.text = "${sharedPreferences.getString("firstname","")} ${sharedPreferences.getString("lastname","")}"

            //show the email if one is stored, otherwise the phone number
            if (sharedPreferences.getString("email","") in listOf("", "Email address Unset")){
                // A missing, empty or unset email shows the phone number instead, so only one
                // contact line is ever visible.
                user_email_address.visibility = View.GONE
                user_phone_number.visibility = View.VISIBLE
            }else{
                user_email_address.visibility = View.VISIBLE
                user_phone_number.visibility = View.GONE
            }
            // Both texts are always set, so the hidden view still holds its value. For example, an
            // email of "Email address Unset" is written into the gone email view while the phone
            // number is shown.
            user_email_address.text = sharedPreferences.getString("email","")
            user_phone_number.text = sharedPreferences.getString("phone","")
    }
}
