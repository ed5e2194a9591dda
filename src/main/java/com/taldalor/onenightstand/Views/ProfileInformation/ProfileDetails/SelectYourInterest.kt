/*
 * Shows a two-column grid of interests fetched from the server, lets the user pick some, saves the
 * picked ids and then stores the user's account details in the "User" preferences before moving
 * on. onCreate builds the interest view models, each over a Retrofit service that carries the
 * stored token. onViewCreated registers each observer before it starts the matching request, so
 * the answer lands in the current view. A successful save with status 200 calls
 * getUserInformation, which loads the account details, writes them to preferences and navigates.
 * The selection list and the progress dialog are shared between the click handler and the later
 * callbacks.
 */
package com.taldalor.onenightstand.Views.ProfileInformation.ProfileDetails

import android.app.ProgressDialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.Toast
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taldalor.onenightstand.R
import com.taldalor.onenightstand.Apputils.observeNew
import com.taldalor.onenightstand.Models.ProfileModels.InterestsModel
import com.taldalor.onenightstand.Models.ProfileModels.UserAccountInterestInformation
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Network.TokenApiService
import com.taldalor.onenightstand.Repositories.Profile.AllInterestsRepository
import com.taldalor.onenightstand.Repositories.Profile.CreateInterestsRepository
import com.taldalor.onenightstand.Repositories.Profile.UserInterestsRepository
import com.taldalor.onenightstand.Repositories.login.email.EmailUserDetailsRepository
import com.taldalor.onenightstand.Viewmodels.Login.email.LoginUserDetailsViewModel
import com.taldalor.onenightstand.Viewmodels.Profile.AllInterestsViewModel
import com.taldalor.onenightstand.Viewmodels.Profile.CreateInterestsViewModel
import com.taldalor.onenightstand.Viewmodels.Profile.UserInterestsViewModel
import com.taldalor.onenightstand.Viewmodels.ViewModelsFactory
import com.taldalor.onenightstand.Views.Auth.emaillogin.interfaces.UserDetailsInterface
import com.taldalor.onenightstand.Views.ProfileInformation.ProfileDetails.adapters.InterestsAdapter
import com.taldalor.onenightstand.Views.ProfileInformation.ProfileDetails.interfaces.AllInterestInterface
import com.taldalor.onenightstand.Views.ProfileInformation.ProfileDetails.interfaces.CreateInterestsInterface
import com.taldalor.onenightstand.Views.ProfileInformation.ProfileDetails.interfaces.UserInterestInterface
import com.github.ybq.android.spinkit.SpinKitView
import com.google.android.material.snackbar.Snackbar
import java.text.SimpleDateFormat
import java.util.Date

class SelectYourInterest : Fragment() {
    private lateinit var interestsAdapter: InterestsAdapter
    /**
     * Ids of the picked interests, kept as the string form of each item's id. The toggle checks
     * contains before adding, so an id appears at most once. At save time this list is handed to
     * the request model as its interestIds.
     */
    private var lstInterests = ArrayList<String>()
    private lateinit var interestRecycleView: RecyclerView
    private lateinit var select_interest_to_enable_notification: Button
    private lateinit var interestLayoutManager: GridLayoutManager
    /**
     * Receives every item of each non-empty successful list answer. It is a fragment field, so it
     * outlives the view and keeps items when the view is rebuilt.
     */
    private val interests: ArrayList<UserAccountInterestInformation> = arrayListOf()
    private lateinit var allInterestsViewModel: AllInterestsViewModel
    private lateinit var createInterestsViewModel: CreateInterestsViewModel
    private lateinit var userInterestsViewModel: UserInterestsViewModel
    private lateinit var userInterestsFactory: ViewModelsFactory
    private lateinit var allInterestFactory: ViewModelsFactory
    private lateinit var userFactory: ViewModelsFactory
    private lateinit var createInterestsFactory: ViewModelsFactory
    private lateinit var coordinatorLayout: CoordinatorLayout
    private lateinit var loading: SpinKitView
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Read once in onCreate with an empty-string default, so an absent key gives empty text rather
     * than null.
     */
    private var token: String? = null
    private val TAG = "SelectYourInterest"
    private lateinit var loggedUserViewModel: LoginUserDetailsViewModel
    /**
     * Created on each continue click that has a selection. The callbacks check isInitialized
     * before dismissing it, because a callback can run in an instance where no click has happened.
     */
    private lateinit var progressDialog: ProgressDialog
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // activity is dereferenced with !!, so this assumes the fragment is attached, which holds
        // during onCreate.
        sharedPreferences = activity?.getSharedPreferences("User", Context.MODE_PRIVATE)!!
        token = sharedPreferences.getString("token", "")
        val apiService = TokenApiService().getRetrofit(AllInterestInterface::class.java, token!!)
        val repository = AllInterestsRepository(apiService)
        allInterestFactory = ViewModelsFactory(repository)
        // Scoping the view models to this fragment lets them survive a configuration change and
        // keep their last response. That is why the observers below distinguish fresh answers from
        // earlier ones.
        allInterestsViewModel = ViewModelProvider(this, allInterestFactory).get(AllInterestsViewModel::class.java)
        val repo = CreateInterestsRepository(TokenApiService().getRetrofit(CreateInterestsInterface::class.java, token!!))
        createInterestsFactory = ViewModelsFactory(repo)
        createInterestsViewModel = ViewModelProvider(this, createInterestsFactory).get(CreateInterestsViewModel::class.java)
        val repoUserInterests = UserInterestsRepository(TokenApiService().getRetrofit(UserInterestInterface::class.java, token!!))
        userInterestsFactory = ViewModelsFactory(repoUserInterests)
        userInterestsViewModel = ViewModelProvider(this, userInterestsFactory).get(UserInterestsViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_select_your_interest, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        interestRecycleView = view.findViewById(R.id.recycler_view_interests)
        select_interest_to_enable_notification = view.findViewById(R.id.interest_continue_button)
        coordinatorLayout = view.findViewById(R.id.coordinatorInterests)
        loading = view.findViewById(R.id.loadingInterests)
        // The spinner stays up until the list answer arrives. Only a failure or a non-empty
        // success hides it; an empty list or a non-200 status leaves it showing.
        loading.visibility = View.VISIBLE
        // Two columns per row.
        interestLayoutManager = GridLayoutManager(context, 2)
        // A new adapter shows nothing selected, so the selection starts empty with it.
        lstInterests.clear()
        // Toggle the tapped interest in the selection
        interestsAdapter = InterestsAdapter {
            if (lstInterests.contains(it.id.toString())){
                lstInterests.remove(it.id.toString())
            }
            else{
                lstInterests.add(it.id.toString())
            }
        }

        userInterestsViewModel.userInterestResponse.observe(viewLifecycleOwner){
            when(it){
                is Resource.Success ->{

                }
                is Resource.Failure ->{

                }
            }
        }
        userInterestsViewModel.getUserInterests()
        // Only answers to saves made from now on; a rebuilt view does not act on an earlier one.
        createInterestsViewModel.createInterestResponse.observeNew(viewLifecycleOwner){
            when(it){
                is Resource.Success ->{
                    if (it.value.status == 200){
                        getUserInformation(token)
                    }
                    else{
                        // progressDialog is set in the continue handler before createInterest is
                        // called; a save started before a rotation answers in a new instance,
                        // which has none.
                        if (::progressDialog.isInitialized) progressDialog.dismiss()
                        Snackbar.make(
                            coordinatorLayout,
                            it.value.message.toString(),
                            Snackbar.LENGTH_LONG
                        ).show()
                    }
                }
                is Resource.Failure -> {
                    if (::progressDialog.isInitialized) progressDialog.dismiss()
                    Snackbar.make(coordinatorLayout, "Error, try again", Snackbar.LENGTH_LONG).show()
                }
            }
        }
        // The continue button either refuses an empty selection or starts the save.
        select_interest_to_enable_notification.setOnClickListener {
            // With nothing picked, a toast is shown and no request is sent.
            if (lstInterests.size <1){
                Toast.makeText(activity, "Select interests", Toast.LENGTH_LONG).show()
            }
            else{
                // A fresh dialog is built on each valid click. Its default content is replaced by
                // the verifying layout, and the window background is made transparent so that only
                // that layout is visible.
                progressDialog = ProgressDialog(activity)
                progressDialog.show()
                progressDialog.setContentView(R.layout.verifying_layout)
                val window: Window? = progressDialog.window
                window?.setBackgroundDrawableResource(android.R.color.transparent)
                val model = InterestsModel()
                model.interestIds = lstInterests
                // The answer comes through createInterestResponse. With status 200 the dialog
                // stays open until the account details answer arrives in getUserInformation.
                createInterestsViewModel.createInterest(model)
            }
        }
        // The list is fetched again below, so only that answer fills this view's adapter.
        allInterestsViewModel.allInterestResponse.observeNew(viewLifecycleOwner) {
            when (it) {
                is Resource.Success -> {
                    if (it.value.status == 200){
                        // A status-200 answer is assumed to carry the list; !! throws if it is
                        // null.
                        if (it.value.userAccountInterestInformation!!.isNotEmpty()){
                            loading.visibility = View.GONE
                            interests.addAll(it.value.userAccountInterestInformation!!)
                            interestsAdapter.addInterests(it.value.userAccountInterestInformation!!)
                            // The adapter and grid manager are attached only here. Until a
                            // non-empty list arrives, the RecyclerView has neither.
                            interestRecycleView.adapter = interestsAdapter
                            interestRecycleView.layoutManager = interestLayoutManager
                        }
                        else{
                            Snackbar.make(coordinatorLayout, "No interests", Snackbar.LENGTH_LONG).show()
                        }
                    }
                    else{
                        Snackbar.make(
                            coordinatorLayout,
                            it.value.message.toString(),
                            Snackbar.LENGTH_LONG
                        ).show()
                    }
                }
                is Resource.Failure -> {
                    loading.visibility = View.GONE
                    Snackbar.make(coordinatorLayout, "Error, try again", Snackbar.LENGTH_LONG)
                        .show()
                }
            }
        }
        // Called after the observer above is registered, so the answer is delivered to this view's
        // adapter.
        allInterestsViewModel.getAllInterests()
    }

    /**
     * Loads the logged-in user's details with the given token, saves them to the "User"
     * preferences and navigates on success. It is called from the save callback on each status-200
     * save. A new factory is built each time, but ViewModelProvider returns the view model already
     * stored for this fragment under that class, so after the first call the factory is not used.
     */
    private fun getUserInformation(token: String?) {
        val repo = EmailUserDetailsRepository(
            TokenApiService().getRetrofit(
                UserDetailsInterface::class.java, token!!
            )
        )
        userFactory = ViewModelsFactory(repo)
        loggedUserViewModel =
            ViewModelProvider(this, userFactory).get(LoginUserDetailsViewModel::class.java)

        // A later save observes afresh: the earlier observer goes, and the earlier answer is not
        // handed on again.
        loggedUserViewModel.detailsResponse.removeObservers(viewLifecycleOwner)
        loggedUserViewModel.detailsResponse.observeNew(viewLifecycleOwner) {
            when (it) {
                is Resource.Success -> {
                    // The dialog is dismissed on any success, before the status is checked. A
                    // non-200 answer therefore closes it silently and keeps the user on this
                    // screen.
                    if (::progressDialog.isInitialized) progressDialog.dismiss()
                    if (it.value.status == 200) {
                        val item = it.value
                        // This local shadows the field but opens the same "User" file.
                        val sharedPreferences: SharedPreferences =
                            activity?.getSharedPreferences("User", Context.MODE_PRIVATE)!!
                        val editor: SharedPreferences.Editor = sharedPreferences.edit()
                        editor.putBoolean("loggedIn", true)

                        // A null username gets a placeholder. Email and phone follow the same
                        // rule, while first name, last name and gender are stored as empty text
                        // instead.
                        if (item.userAccountUserName == null){
                            editor.putString("username", "Nickname Unset")
                        }
                        else{
                            editor.putString("username", item.userAccountUserName.orEmpty())
                        }

                        // A missing first name is stored as empty text.
                        editor.putString("firstname", item.userAccountFirstName.orEmpty())

                        editor.putString("lastname", item.userAccountLastName.orEmpty())

                        if (item.userAccountEmailAddress == null){
                            editor.putString("email", "Email address Unset")
                        }
                        else{
                            editor.putString("email", item.userAccountEmailAddress.orEmpty())
                        }

                        // "image" is always written, possibly empty. The URL key below is
                        // written only when a URL exists.
                        editor.putString("image", item.userAccountProfilePictureUrl.orEmpty())

                        // Same null-placeholder rule as username and email.
                        if (item.userAccountPhoneNumber == null){
                            editor.putString("phone", "Phone number Unset")
                        }
                        else{
                            editor.putString("phone", item.userAccountPhoneNumber.orEmpty())
                        }

                        editor.putString("gender", item.userAccountGender.orEmpty())

                        // Unlike "image", this key is left unchanged when there is no URL, so an
                        // earlier stored value can remain.
                        if (item.userAccountProfilePictureUrl != null) {
                            editor.putString("user_account_profile_picture_url", item.userAccountProfilePictureUrl.orEmpty())
                        }
                        // The creation time is formatted as zero-padded year-month-day in the
                        // device's default time zone. The !! throws if the timestamp is missing.
                        val currentDate = SimpleDateFormat("yyyy-MM-dd")
                        editor.putString("dateCreated", currentDate.format(Date(item.userAccountInformationCreated_at!!.time)).toString())
                        // apply updates the in-memory preferences at once and writes to disk in
                        // the background, so the navigation below does not wait for the disk
                        // write.
                        editor.apply()



                        // Navigation happens only on a status-200 details answer. Every other
                        // outcome keeps the user on this screen.
                        findNavController().navigate(R.id.beCool)
                    }
                }
                is Resource.Failure -> {
                    if (::progressDialog.isInitialized) progressDialog.dismiss()
                    // A failure dismisses the dialog and only logs the error body; no message is
                    // shown to the user.
                    Log.i(TAG, "getUserInformation: " + it.errorBody)

                }
            }
        }
        loggedUserViewModel.getUserDetails()
    }
}
