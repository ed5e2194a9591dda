/*
 * Lets the user pick interests from a server list, submits the picks, then refreshes the cached
 * account details and opens the profile screen. onCreate builds two token-carrying view models,
 * one that loads every interest and one that submits a selection. onViewCreated sets up the grid,
 * the submit button and observers for both, then starts the load. Taps on the adapter toggle ids
 * in lstInterests, and the submit sends that list. A 200 answer to the submit calls
 * getUserInformation, which writes the returned account fields into the "User" preferences and
 * navigates; the dialog opened on submit is dismissed by whichever answer ends the chain.
 */
package com.taldalor.onenightstand.Views.Home.Dashboard.Profile.MyProfile

import android.app.ProgressDialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.taldalor.onenightstand.Apputils.observeNew
import com.taldalor.onenightstand.R
import com.taldalor.onenightstand.Models.ProfileModels.InterestsModel
import com.taldalor.onenightstand.Models.ProfileModels.UserAccountInterestInformation
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Network.TokenApiService
import com.taldalor.onenightstand.Repositories.BaseRepository
import com.taldalor.onenightstand.Repositories.Profile.AllInterestsRepository
import com.taldalor.onenightstand.Repositories.Profile.CreateInterestsRepository
import com.taldalor.onenightstand.Repositories.login.email.EmailUserDetailsRepository
import com.taldalor.onenightstand.Viewmodels.Login.email.LoginUserDetailsViewModel
import com.taldalor.onenightstand.Viewmodels.Profile.AllInterestsViewModel
import com.taldalor.onenightstand.Viewmodels.Profile.CreateInterestsViewModel
import com.taldalor.onenightstand.Viewmodels.ViewModelsFactory
import com.taldalor.onenightstand.Views.Auth.emaillogin.interfaces.UserDetailsInterface
import com.taldalor.onenightstand.Views.ProfileInformation.ProfileDetails.adapters.InterestsAdapter
import com.taldalor.onenightstand.Views.ProfileInformation.ProfileDetails.interfaces.AllInterestInterface
import com.taldalor.onenightstand.Views.ProfileInformation.ProfileDetails.interfaces.CreateInterestsInterface
import com.google.android.material.snackbar.Snackbar

import java.text.SimpleDateFormat
import java.util.Date

@Suppress("NAME_SHADOWING")
class EditHobbiesInterests : Fragment() {

    /**
     * Read once in onCreate and reused for every Retrofit client built here, including the later
     * details request.
     */
    private var token:String? = null
    /**
     * Created anew on each submit; the submit and details observers dismiss it, so they rely on a
     * submit having shown it first.
     */
    private lateinit var progressDialog: ProgressDialog
    private lateinit var coordinatorLayout:CoordinatorLayout
    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var allInterestFactory: ViewModelsFactory
    private lateinit var allInterestsViewModel: AllInterestsViewModel
    private lateinit var createInterestsFactory: ViewModelsFactory
    private lateinit var createInterestsViewModel: CreateInterestsViewModel
    /**
     * Selected interest ids as strings; the toggle in the adapter callback keeps each id in it at
     * most once.
     */
    private val lstInterests= ArrayList<String>()
    private lateinit var loading:
            com.github.ybq.android.spinkit.SpinKitView
    /**
     * Receives every non-empty interest list that loads; as a fragment field it keeps its entries
     * when the view is rebuilt.
     */
    private val interests = ArrayList<UserAccountInterestInformation>()
    private val TAG = "SelectYourInterest"
    private lateinit var  loggedUserViewModel: LoginUserDetailsViewModel
    private lateinit var userFactory: ViewModelsFactory
    private lateinit var submit_your_interests:Button
    private lateinit var interestsAdapter: InterestsAdapter
    private lateinit var interestRecycleView:RecyclerView
    private lateinit var interestLayoutManager: GridLayoutManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreate runs while the fragment is attached, so activity is present here. The ""
        // default means a missing token is read as empty text rather than null.
        sharedPreferences = activity!!.getSharedPreferences("User", Context.MODE_PRIVATE)
        token = sharedPreferences.getString("token", "")
        // The factory hands the repository to ViewModelProvider, which scopes the view model to
        // this fragment, so it outlives recreation of the fragment's view.
        val retrofit = TokenApiService().getRetrofit(AllInterestInterface::class.java, token!!)
        val repository: BaseRepository = AllInterestsRepository(retrofit)
        allInterestFactory = ViewModelsFactory(repository)
        allInterestsViewModel = ViewModelProvider(
                this, allInterestFactory
        ).get(AllInterestsViewModel::class.java)


        // Same token and same pattern as the load client, but with a separate API interface,
        // repository and factory.
        val createInterestsApi = TokenApiService().getRetrofit(CreateInterestsInterface::class.java, token!!)
        val createInterestsRepository: BaseRepository = CreateInterestsRepository(createInterestsApi)
        createInterestsFactory = ViewModelsFactory(createInterestsRepository)
        createInterestsViewModel = ViewModelProvider(
                this, createInterestsFactory
        ).get(CreateInterestsViewModel::class.java)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_edit_hobbies_interests, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        interestRecycleView = view.findViewById(R.id.recycler_view_interests_profile)
        submit_your_interests = view.findViewById(R.id.submit_your_interests)
        coordinatorLayout = view.findViewById(R.id.coordinatorProfileInterests)
        loading = view.findViewById(R.id.loadingProfileInterest)
        loading.visibility = View.VISIBLE
        // Two columns; it is attached to the RecyclerView only once data arrives.
        interestLayoutManager = GridLayoutManager(context, 2)

        // Toggles the tapped interest's id in the selection
        interestsAdapter = InterestsAdapter {
            // Ids are compared as strings: tapping the item with id 7 adds "7", and tapping it
            // again removes "7", leaving the list as before.
            if (lstInterests.contains(it.id.toString())) {
                lstInterests.remove(it.id.toString())
            } else {
                lstInterests.add(it.id.toString())
            }
        }


        // Bound to this view, and only answers to submits made after it was built arrive here.
        createInterestsViewModel.createInterestResponse.observeNew(viewLifecycleOwner,  {
            when {
                it is Resource.Success -> {
                    // Resource.Success only means a response arrived; the status in its body must
                    // also be 200. In that case the dialog stays open until the details answer
                    // closes it.
                    if (it.value.status == 200) {
                        getUserInformation(token)
                    } else {
                        // Any other status closes the dialog and shows the server's message text.
                        progressDialog.dismiss()
                        val snackbar =
                            Snackbar.make(
                                coordinatorLayout,
                                it.value.message.toString(),
                                Snackbar.LENGTH_LONG
                            )
                        snackbar.show()
                    }

                }
                it is Resource.Failure -> {
                    progressDialog.dismiss()
                    val snackbar =
                        Snackbar.make(
                            coordinatorLayout,
                            "Error, try again",
                            Snackbar.LENGTH_LONG
                        )
                    snackbar.show()
                }
            }
        })


        submit_your_interests.setOnClickListener {
            // An empty selection is stopped here with a toast, so no dialog opens and no request
            // is sent.
            if (lstInterests.size < 1) {
                Toast.makeText(activity, "Select interests", Toast.LENGTH_LONG).show()
            } else {
                progressDialog =
                    ProgressDialog(activity)
                progressDialog.show()
                // The custom layout replaces the dialog's content after show(). The transparent
                // window background leaves only that layout visible.
                progressDialog.setContentView(R.layout.verifying_layout)
                progressDialog.window?.setBackgroundDrawableResource(
                    android.R.color.transparent
                )
                val interestsModel = InterestsModel()
                interestsModel.interestIds = lstInterests
                // Its answer arrives through the createInterestResponse observer registered above.
                createInterestsViewModel.createInterest(interestsModel)
            }
        }


        // Bound to this view; a view made again lists only the answer to its own request below,
        // appended once to its new adapter.
        allInterestsViewModel.allInterestResponse.observeNew(viewLifecycleOwner,  {
            when {
                it is Resource.Success -> {
                    if (it.value.status == 200) {
                        // Only a non-empty list or a failure hides the spinner; an empty list or a
                        // non-200 status leaves it visible beside the snackbar.
                        if (it.value.userAccountInterestInformation!!.isNotEmpty()) {
                            loading.visibility = View.GONE
                            interests.addAll(it.value.userAccountInterestInformation!!)
                            interestsAdapter.addInterests(it.value.userAccountInterestInformation!!)
                            // The adapter and layout manager are attached only after the first
                            // non-empty list, so the grid stays blank until then.
                            interestRecycleView.adapter = interestsAdapter
                            interestRecycleView.layoutManager = interestLayoutManager
                        } else {
                            val snackbar =
                                Snackbar.make(
                                    coordinatorLayout,
                                    "No interests",
                                    Snackbar.LENGTH_LONG
                                )
                            snackbar.show()
                        }
                    } else {
                        val snackbar =
                            Snackbar.make(
                                coordinatorLayout,
                                it.value.message.toString(),
                                Snackbar.LENGTH_LONG
                            )
                        snackbar.show()
                    }

                }
                it is Resource.Failure -> {
                    loading.visibility = View.GONE
                    val snackbar =
                        Snackbar.make(
                            coordinatorLayout,
                            "Error, try again",
                            Snackbar.LENGTH_LONG
                        )
                    snackbar.show()
                }
            }
        })
        // The load starts after its observer is registered on this view, so the answer reaches
        // this view's adapter.
        allInterestsViewModel.getAllInterests()

    }


    /**
     * ViewModelProvider returns the existing LoginUserDetailsViewModel on later calls; each call
     * replaces the observer of detailsResponse, which hands on only the answer it requests.
     */
    private fun getUserInformation(token: String?) {
        val retrofit =
            TokenApiService().getRetrofit(UserDetailsInterface::class.java, token!!)
        val repository: BaseRepository = EmailUserDetailsRepository(retrofit)
        userFactory =
            ViewModelsFactory(repository)
        loggedUserViewModel = ViewModelProvider(
            this, userFactory
        ).get(LoginUserDetailsViewModel::class.java)
        loggedUserViewModel.detailsResponse.removeObservers(viewLifecycleOwner)
        loggedUserViewModel.detailsResponse.observeNew(viewLifecycleOwner, { response ->
            when (response) {
                is Resource.Success -> {
                    Log.i(TAG, "getUserInformation: ${response.value}")
                    // The dialog closes on every successful response, whatever its status, before
                    // the status is checked.
                    progressDialog.dismiss()
                    if (response.value.status == 200) {

                        val user = response.value
                        // This is the same "User" file the token came from. The token entry stays
                        // in place, and the profile fields are written beside it.
                        val sharedPreferences = activity?.getSharedPreferences(
                            "User",
                            Context.MODE_PRIVATE
                        )
                        val preferences = sharedPreferences!!.edit()
                        preferences.putBoolean("loggedIn", true)
                        // A missing username, email or phone gets readable placeholder text, while
                        // names, image and gender fall back to empty text.
                        if (user.userAccountUserName == null) {
                            preferences.putString("username", "Nickname Unset")
                        } else {
                            preferences.putString("username", user.userAccountUserName!!.toString())
                        }
                        // If these fields are null, empty text is stored.
                        preferences.putString("firstname", user.userAccountFirstName.orEmpty())
                        preferences.putString("lastname", user.userAccountLastName.orEmpty())
                        if (user.userAccountEmailAddress == null) {
                            preferences.putString("email", "Email address Unset")
                        } else {
                            preferences.putString("email", user.userAccountEmailAddress!!.toString())
                        }
                        preferences.putString(
                            "image",
                            user.userAccountProfilePictureUrl.orEmpty()
                        )
                        if (user.userAccountPhoneNumber == null) {
                            preferences.putString("phone", "Phone number Unset")
                        } else {
                            preferences.putString("phone", user.userAccountPhoneNumber!!.toString())
                        }
                        preferences.putString("gender", user.userAccountGender.orEmpty())
                        // The creation time must be present. Only year, month and day are kept, in
                        // yyyy-MM-dd order. The date is rebuilt from its millisecond value and
                        // formatted in the device's default time zone.
                        val date = user.userAccountInformationCreated_at!!
                        val format = SimpleDateFormat("yyyy-MM-dd")
                        preferences.putString(
                            "dateCreated",
                            format.format(Date(date.time)).toString()
                        )
                        // apply() updates the in-memory preferences at once and writes to disk in
                        // the background, so the profile screen can read the new values right
                        // after navigating.
                        preferences.apply()
                        // Navigation happens only for status 200; any other status just closes the
                        // dialog and stays on this screen.
                        findNavController().navigate(R.id.profileScreen)
                    }
                }
                is Resource.Failure -> {
                    // A failed details request is only logged. The interests were already saved,
                    // so the user stays here with no message.
                    progressDialog.dismiss()
                    Log.i(TAG, "getUserInformation: ${response.errorBody}")
                }
            }
        })
        // The request is started only after the observer above is attached, so its answer reaches
        // this call's handler.
        loggedUserViewModel.getUserDetails()

    }
}
