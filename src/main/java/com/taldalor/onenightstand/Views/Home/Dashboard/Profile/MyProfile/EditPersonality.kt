/*
 * A fragment where the signed-in user views and edits nine personality answers. It talks to two
 * repositories built on Retrofit services that carry the user's token. onCreate reads the token
 * from the "User" preferences and builds the save view model. onViewCreated binds the text fields,
 * observes save results, wires the submit button and then starts loading the current answers.
 * Loaded answers are written to the "UserPersonality" preferences and then copied from there into
 * the fields, while a successful save writes its returned values to those preferences and straight
 * into the fields.
 */
package com.taldalor.onenightstand.Views.Home.Dashboard.Profile.MyProfile

import android.app.ProgressDialog
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.taldalor.onenightstand.ApiCall.Personality.UserPersonalityInterface
import com.taldalor.onenightstand.Apputils.observeNew
import com.taldalor.onenightstand.Models.AuthModels.ResponseModels.LoggedUserDetailsResponse
import com.taldalor.onenightstand.Models.Personality.PersonalityModel
import com.taldalor.onenightstand.Models.Personality.PersonalityModelResponse
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Network.TokenApiService
import com.taldalor.onenightstand.R
import com.taldalor.onenightstand.Repositories.BaseRepository
import com.taldalor.onenightstand.Repositories.personality.PersonalityRepository
import com.taldalor.onenightstand.Repositories.personality.UserPersonalityRepository
import com.taldalor.onenightstand.Viewmodels.Login.email.LoginUserDetailsViewModel
import com.taldalor.onenightstand.Viewmodels.Personality.UserPersonalityDetailsViewModel
import com.taldalor.onenightstand.Viewmodels.Personality.UserPersonalityViewModel
import com.taldalor.onenightstand.Viewmodels.ViewModelsFactory
import com.taldalor.onenightstand.Views.ProfileInformation.Interfaces.PersonalityInterface
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.zavadelivery.zavadelivery.AppUtils.InternetConnectionStatus

class EditPersonality : Fragment() {
    /**
     * Log tag used only by the loader's success and failure logging.
     */
    private val TAG = "getUserPersonalityInformation"
    /**
     * Read once in onCreate, with an empty string as the default when no token is stored; every
     * Retrofit service built here is given this value.
     */
    private var token: String? = null
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Created anew by each save, so the save handlers can only dismiss it once a save has started.
     */
    private lateinit var progressDialog : ProgressDialog
    private lateinit var favorite_movie : TextInputEditText
    private lateinit var favorite_book: TextInputEditText
    private lateinit var favorite_food: TextInputEditText
    private lateinit var favorite_music: TextInputEditText
    private lateinit var favorite_hobbies: TextInputEditText
    private lateinit var dress_code: TextInputEditText
    private lateinit var describe_personality: TextInputEditText
    private lateinit var describe_culture: TextInputEditText
    private lateinit var your_romantic_date: TextInputEditText
    /**
     * Builds the save view model from a repository over the PersonalityInterface service.
     */
    private lateinit var viewModelFactory: ViewModelsFactory
    /**
     * Rebuilt on every load in getUserPersonalityInformation, so the value set in onCreate is
     * replaced before any view model is created from it.
     */
    private lateinit var personalityViewModelFactory: ViewModelsFactory
    private lateinit var personalityViewModel: UserPersonalityViewModel
    private lateinit var personalityUserViewModel: UserPersonalityDetailsViewModel
    private var loggedUserViewModel: LoginUserDetailsViewModel? = null
    private lateinit var coordinatorPersonality : CoordinatorLayout
    private lateinit var submit_personality : MaterialButton
    /**
     * Set in onCreate and checked only by the submit button; the retry action does not consult it.
     */
    private var checkConnection : InternetConnectionStatus?=null
    private lateinit var progressBar : ProgressBar

    /**
     * Runs before the view exists, so the save view model is ready for onViewCreated to observe.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //Initiating the sharedPreferences to get the token
        sharedPreferences = activity?.getSharedPreferences("User", Context.MODE_PRIVATE)!!
        token = sharedPreferences.getString("token", "")

        //Initilising the viewModelFactory
        val service = TokenApiService()
        val retrofit = service.getRetrofit(PersonalityInterface::class.java, token!!)
        var baseRepository: BaseRepository = PersonalityRepository(retrofit)
        viewModelFactory = ViewModelsFactory(baseRepository)
        val userPersonalityService = TokenApiService()
        val userPersonalityApi = userPersonalityService.getRetrofit(UserPersonalityInterface::class.java, token!!)
        baseRepository = UserPersonalityRepository(userPersonalityApi)
        personalityViewModelFactory = ViewModelsFactory(baseRepository)
        // Scoped to this fragment, so the same UserPersonalityViewModel instance comes back while
        // the fragment lives, even when its view is rebuilt.
        personalityViewModel = ViewModelProvider(this, viewModelFactory).get(UserPersonalityViewModel::class.java)
        // The cast fails if the fragment is not attached to an activity.
        checkConnection = InternetConnectionStatus(activity as Context)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_edit_personality, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The lateinit fields are bound here, so every handler and helper that reads them must run
        // after this point.
        favorite_movie = view.findViewById(R.id.favorite_movie)
        favorite_book = view.findViewById(R.id.favorite_book)
        favorite_food = view.findViewById(R.id.favorite_food)
        favorite_music = view.findViewById(R.id.favorite_music)
        favorite_hobbies = view.findViewById(R.id.favorite_hobbies)
        dress_code = view.findViewById(R.id.dress_code)
        describe_personality = view.findViewById(R.id.describe_personality)
        describe_culture = view.findViewById(R.id.describe_culture)
        your_romantic_date = view.findViewById(R.id.your_romantic_date)
        coordinatorPersonality = view.findViewById(R.id.editPersonalityLayout)
        submit_personality = view.findViewById(R.id.submit_personality)

        // Bound to this view, and only answers to saves made after it was built arrive here.
        personalityViewModel.personalityResponse.observeNew(viewLifecycleOwner, { response ->
            if (response is Resource.Success) {
                // The save endpoint answers with the account details, and the saved personality is
                // nested inside them.
                val userResponse: LoggedUserDetailsResponse = response.value
                if (userResponse.status == 200) {
                    progressDialog.dismiss()
                    // The !! throws if a 200 reply carries no nested personality.
                    val userPersonality = userResponse.userAccountPersonalityInformation!!
                    // The same store that setPersonalityDetails reads, so later reads of these
                    // keys see the saved values.
                    val sharedPreferences = activity?.getSharedPreferences("UserPersonality", Context.MODE_PRIVATE)!!
                    val editor = sharedPreferences.edit()
                    editor.putString("Id", userPersonality.id.toString())
                    // A missing answer is cached and shown as empty text.
                    editor.putString("movie", userPersonality.user_favourite_movie.orEmpty())
                    editor.putString("book", userPersonality.user_favourite_book.orEmpty())
                    editor.putString("music", userPersonality.user_favourite_music.orEmpty())
                    editor.putString("hobbies", userPersonality.user_hobbies_interest.orEmpty())
                    editor.putString("dressing", userPersonality.user_physical_appearance_dressing.orEmpty())
                    editor.putString("personality", userPersonality.user_personality_description.orEmpty())
                    editor.putString("culture", userPersonality.user_adaptability_to_other_culture.orEmpty())
                    editor.putString("romantic", userPersonality.user_romantic_weekend_description.orEmpty())
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background.
                    editor.apply()
                    // The fields are filled from the reply itself rather than read back from
                    // preferences.
                    favorite_movie.setText(userPersonality.user_favourite_movie.orEmpty())
                    favorite_book.setText(userPersonality.user_favourite_book.orEmpty())
                    favorite_food.setText(userPersonality.user_favourite_food.orEmpty())
                    favorite_music.setText(userPersonality.user_favourite_music.orEmpty())
                    favorite_hobbies.setText(userPersonality.user_hobbies_interest.orEmpty())
                    dress_code.setText(userPersonality.user_physical_appearance_dressing.orEmpty())
                    describe_personality.setText(userPersonality.user_personality_description.orEmpty())
                    describe_culture.setText(userPersonality.user_adaptability_to_other_culture.orEmpty())
                    your_romantic_date.setText(userPersonality.user_romantic_weekend_description.orEmpty())


                } else {
                    // A non-200 save shows the server's message and then reloads. If that load
                    // returns 200, the fields go back to the server's stored values and the
                    // unsaved edits are lost.
                    progressDialog.dismiss()
                    val userMessage = userResponse.message.toString()
                    val snackbar = Snackbar.make(coordinatorPersonality, userMessage, Snackbar.LENGTH_LONG)
                    snackbar.show()
                    getUserPersonalityInformation()
                }
            } else if (response is Resource.Failure) {
                // A transport or HTTP failure leaves the fields as typed, so RETRY resends exactly
                // what is on screen.
                progressDialog.dismiss()
                val msg = "Error, try again"
                val snackbar = Snackbar.make(coordinatorPersonality, msg, Snackbar.LENGTH_LONG)
                    .setAction("RETRY") { savePersonalityInformation() }
                snackbar.setActionTextColor(Color.RED)
                snackbar.show()
            }
        })

        submit_personality.setOnClickListener({
            // A save is sent only when isConnected() returns true; otherwise nothing is sent and a
            // toast is shown.
            if (checkConnection!!.isConnected()) {
                savePersonalityInformation()
            } else {
                Toast.makeText(activity, "No Internet connection", Toast.LENGTH_LONG).show()
            }
        })

        // Runs every time the view is created, so a rebuilt view is filled again from the server.
        getUserPersonalityInformation()
    }

    /**
     * Sends all nine fields exactly as typed, empty strings included, without validation. The
     * result comes back through the personalityResponse observer set up in onViewCreated.
     */
    private fun savePersonalityInformation(){
        val favMovie: String = favorite_movie.text.toString()
        val favBook = favorite_book.text.toString()
        val favFood = favorite_food.text.toString()
        val favMusic = favorite_music.text.toString()
        val favHobbies = favorite_hobbies.text.toString()
        val dressCode = dress_code.text.toString()
        val describe = describe_personality.text.toString()
        val describeCulture = describe_culture.text.toString()
        val romanticDate = your_romantic_date.text.toString()

        val personalityModel = PersonalityModel()
        personalityModel.user_favourite_movie = favMovie
        personalityModel.user_favourite_book = favBook
        personalityModel.user_favourite_food = favFood
        personalityModel.user_favourite_music = favMusic
        personalityModel.user_hobbies_interest = favHobbies
        personalityModel.user_physical_appearance_dressing = dressCode
        personalityModel.user_personality_description = describe
        personalityModel.user_adaptability_to_other_culture = describeCulture
        personalityModel.user_romantic_weekend_description = romanticDate

        //Showing the progressbar
        progressDialog = ProgressDialog(activity)
        progressDialog.show()
        // Called after show because the dialog builds its default content during show, and this
        // call replaces it with the custom layout.
        progressDialog.setContentView(R.layout.verifying_layout)
        // A transparent window background leaves only the custom layout visible.
        progressDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        //Calling the viewmodel to make the call
        personalityViewModel.updateUserPersonalityDetails(personalityModel)
    }

    /**
     * Missing keys come back as empty strings, so fields with no cached answer are cleared. It is
     * called only after the loader has written the store.
     */
    private fun setPersonalityDetails(){
        val sharedPreferences = activity?.getSharedPreferences("UserPersonality", Context.MODE_PRIVATE)!!
        favorite_movie.setText(sharedPreferences.getString("movie", ""))
        favorite_book.setText(sharedPreferences.getString("book", ""))
        favorite_food.setText(sharedPreferences.getString("food", ""))
        favorite_music.setText(sharedPreferences.getString("music", ""))
        favorite_hobbies.setText(sharedPreferences.getString("hobbies", ""))
        dress_code.setText(sharedPreferences.getString("dressing", ""))
        describe_personality.setText(sharedPreferences.getString("personality", ""))
        describe_culture.setText(sharedPreferences.getString("culture", ""))
        your_romantic_date.setText(sharedPreferences.getString("romantic", ""))
    }

    /**
     * A new service, repository and factory are built on every call. ViewModelProvider uses a
     * factory only when no instance exists yet, so from the second call on, the existing
     * UserPersonalityDetailsViewModel and its first repository are reused.
     */
    private fun getUserPersonalityInformation(){
        val service = TokenApiService()
        val retrofit = service.getRetrofit(UserPersonalityInterface::class.java, token!!)
        val baseRepository: BaseRepository = UserPersonalityRepository(retrofit)
        personalityViewModelFactory = ViewModelsFactory(baseRepository)

        this.personalityUserViewModel = ViewModelProvider(this, personalityViewModelFactory).get(UserPersonalityDetailsViewModel::class.java)
        // The request starts before the observer is attached. LiveData hands a newly attached
        // observer the value it already holds, so on a repeat call the earlier result can be
        // handled once more before the new one arrives.
        personalityUserViewModel.getUserPersonalityDetails()

        // A call made again (after a refused save) drops the observer the earlier one added.
        personalityUserViewModel.detailsResponse.removeObservers(viewLifecycleOwner)
        personalityUserViewModel.detailsResponse.observe(viewLifecycleOwner, { response ->
            when (response) {
                is Resource.Success -> {
                    Log.i(TAG, "getUserPersonalityInformation: ${response.value}")
                    val userResponse: PersonalityModelResponse = response.value
                    // A missing or non-200 status changes nothing on screen and in the cache.
                    if (userResponse.status != null && userResponse.status == 200) {
                        val sharedPreferences = activity?.getSharedPreferences("UserPersonality", Context.MODE_PRIVATE)!!
                        val editor = sharedPreferences.edit()
                        // The answers are cached first and then read back by
                        // setPersonalityDetails. That read sees the new values at once because
                        // apply updates memory before returning.
                        editor.putString("Id", userResponse.id.toString())
                        editor.putString("movie", userResponse.user_favourite_movie.orEmpty())
                        editor.putString("book", userResponse.user_favourite_book.orEmpty())
                        editor.putString("food", userResponse.user_favourite_food.orEmpty())
                        editor.putString("music", userResponse.user_favourite_music.orEmpty())
                        editor.putString("hobbies", userResponse.user_hobbies_interest.orEmpty())
                        editor.putString("dressing", userResponse.user_physical_appearance_dressing.orEmpty())
                        editor.putString("personality", userResponse.user_personality_description.orEmpty())
                        editor.putString("culture", userResponse.user_adaptability_to_other_culture.orEmpty())
                        editor.putString("romantic", userResponse.user_romantic_weekend_description.orEmpty())
                        editor.apply()
                        setPersonalityDetails()

                    }
                }
                is Resource.Failure -> {
                    // The dialog only exists once a save has been started
                    if (::progressDialog.isInitialized) {
                        progressDialog.dismiss()
                    }
                    // Failures are only logged here, with no message shown to the user.
                    Log.i(TAG, "getUserPersonalityInformation: ${response.errorBody}")
                }
            }
        })
    }

}
