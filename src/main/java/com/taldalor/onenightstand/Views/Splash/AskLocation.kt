/*
 * Runs the launch screen: it gets location permission when fine location is missing, records the
 * user's country, checks Google Play for an immediate update, then refreshes the session and opens
 * the walkthrough, home or login screen. Without permission, control runs from the button through
 * onRequestPermissionsResult and getMyCurrentLocation into checkUpdates. With permission it goes
 * straight to checkUpdates. An immediate update comes back through onActivityResult, and every
 * route into the app passes through startApp. In startApp three view-model answers are chained:
 * the user-details answer starts a token refresh, and a refresh with status 200 stores new tokens,
 * fetches nearby profiles into the "Profiles" preferences and schedules navigation. The steps
 * share state through the "User", "Location", "Profiles" and "walkthrough" SharedPreferences files
 * and the handler field that holds the pending navigation.
 */
package com.taldalor.onenightstand.Views.Splash

import android.Manifest
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.app.ProgressDialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.taldalor.onenightstand.Apputils.observeNew

import com.bumptech.glide.Glide
import com.taldalor.onenightstand.AppInit.SocketManager
import com.taldalor.onenightstand.Models.AuthModels.ResponseModels.LoggedUserDetailsResponse
import com.taldalor.onenightstand.Network.ApiService
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Network.TokenApiService
import com.taldalor.onenightstand.R
import com.taldalor.onenightstand.Repositories.Profile.NearbyAccountsProfilesRepository
import com.taldalor.onenightstand.Repositories.RefreshToken.RefreshTokenRepository
import com.taldalor.onenightstand.Repositories.login.email.EmailUserDetailsRepository
import com.taldalor.onenightstand.Room.AppDatabase
import com.taldalor.onenightstand.Viewmodels.Login.email.LoginUserDetailsViewModel
import com.taldalor.onenightstand.Viewmodels.Profile.NearbyAccountProfilesViewModel
import com.taldalor.onenightstand.Viewmodels.RefreshToken.RefreshTokenViewModel
import com.taldalor.onenightstand.Viewmodels.ViewModelsFactory
import com.taldalor.onenightstand.Views.Auth.AuthActivity
import com.taldalor.onenightstand.Views.Auth.emaillogin.interfaces.RefreshTokenInterface
import com.taldalor.onenightstand.Views.Auth.emaillogin.interfaces.UserDetailsInterface
import com.taldalor.onenightstand.Views.Home.Dashboard.Home.interfaces.NearbyAccountProfiles
import com.taldalor.onenightstand.Views.Home.Home
import com.taldalor.onenightstand.Views.OnBoarding.Introduction
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.material.button.MaterialButton
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.maps.model.LatLng
import com.zavadelivery.zavadelivery.AppUtils.InternetConnectionStatus

import de.hdodenhof.circleimageview.CircleImageView

import io.socket.client.Socket

import java.io.IOException
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONObject

/**
 * Keeps launch state across several asynchronous callbacks. Many lateinit fields are set only on
 * the path that needs them: btn only without permission, proPicture only with it, the refresh and
 * accounts view models only inside startApp, and handler only once navigation is scheduled.
 * Reading one of them on another path throws.
 */
class AskLocation : AppCompatActivity() {
    val TAG = "AskLocation"

    /**
     * Starts as true, but onCreate replaces it with the stored "loggedIn" flag, which defaults to
     * false. It chooses Home over AuthActivity only after the walkthrough flag is set.
     */
    private var loggedIn = true
    /**
     * Copy of the "status" key in the "walkthrough" preferences, read just before each navigation
     * is scheduled. False sends the user to Introduction whatever loggedIn says.
     */
    private var status = false

    private lateinit var database : AppDatabase

    //request refresh token api
    private var refreshToken: String? = null
    /**
     * Created in startApp. Its refreshResponse decides whether tokens are stored, whether profiles
     * are fetched and which screen opens.
     */
    private lateinit var viewModelRefresh: RefreshTokenViewModel
    private lateinit var factoryRefresh: ViewModelsFactory

    //    Load profiles
    private lateinit var accountsProfilesViewModel: NearbyAccountProfilesViewModel
    /**
     * Built only after a refresh answered with status 200, around a service that carries the
     * freshly returned access token.
     */
    private lateinit var factoryAccounts : ViewModelsFactory


    private var progressDialog: ProgressDialog? = null


    //location
    private lateinit var fusedLocationProviderClient: FusedLocationProviderClient

    /**
     * Editor over the "Location" file. The "Country" key ends up as one of four things. It is a
     * country name after a fix with a geocoded country. It is removed after a fix without one,
     * empty after a grant with no fix, and "Unknown" after a refusal.
     */
    lateinit var editUserLoc : SharedPreferences.Editor
    private lateinit var userLocSharedPreferences : SharedPreferences

    //get logged user/ token details viewModel
    private lateinit var userPreferences: SharedPreferences
    private lateinit var loggedUserViewModel: LoginUserDetailsViewModel
    private lateinit var factory: ViewModelsFactory
    /**
     * Set in getUserInfo. startApp must call getUserInfo before it observes detailsResponse,
     * because reading this lateinit field earlier throws.
     */
    private  lateinit var viewModel: LoginUserDetailsViewModel
    // The details answer the view model held before this instance's own request (one an earlier
    // instance, before a turn, already acted on).
    private var heldDetails: Resource<LoggedUserDetailsResponse>? = null

    //permission
    private  lateinit var btn : MaterialButton

    //navigation
    private lateinit var handler: Handler

    //connection variable
    private lateinit var checkConnection: InternetConnectionStatus

    private lateinit var userFactory : ViewModelsFactory



    /**
     * Access token read once in onCreate, "" when none is stored, and handed to getUserInfo. The
     * decision to refresh, by contrast, rereads the "token" preference each time the details
     * observer fires.
     */
    private lateinit var token : String

    /**
     * Exists only in the find_profiles layout, so it is found only when fine location was already
     * granted at launch.
     */
    private lateinit var proPicture: CircleImageView

    /**
     * Looked up after either layout is set. startApp hides relSplash and shows this panel when the
     * connection check fails.
     */
    private lateinit var linearNoInternet: LinearLayout
    private lateinit var relSplash : RelativeLayout

    private var btnTry : MaterialButton? = null

    //socket
    private lateinit var socket: Socket

    /**
     * Reads stored state, then branches on the fine-location permission. Without it, the ask
     * layout waits for the button. With it, the update check starts at once. In both cases the
     * rest of start-up happens later in callbacks, not in this method.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // runBlocking holds the main thread for about a second after the splash screen is
        // installed, so everything below, including the first real layout, waits that long.
        runBlocking {
            installSplashScreen()
            delay(1000)
        }


        userLocSharedPreferences = getSharedPreferences("Location", MODE_PRIVATE)
        editUserLoc= userLocSharedPreferences.edit()

        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)

        database = AppDatabase.getDatabase(applicationContext)

        // startApp uses this helper to choose between the network path and the no-internet panel.
        checkConnection = InternetConnectionStatus(this)


        userPreferences = getSharedPreferences("User", MODE_PRIVATE)
        // The default false makes a fresh install count as logged out.
        loggedIn = userPreferences.getBoolean("loggedIn", false)
        // SharedPreferences cannot hold a null string, so with a non-null default this is never
        // null, and the refreshToken!! in startApp holds. A missing key is sent as "".
        refreshToken = userPreferences.getString("refreshToken", "")

        userLocSharedPreferences = getSharedPreferences("Location", MODE_PRIVATE)
        editUserLoc = userLocSharedPreferences.edit()

        // A missing "token" key gives "", and getUserInfo still builds its service with that
        // value.
        token = userPreferences.getString("token", "").toString()


        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)


        // Init socket
        val id = userPreferences.getString("UserId", "")
        // The user id comes from the "UserId" preference and is "" when absent. getInstance() must
        // return a socket here, or the !! throws before any layout is set.
        socket = SocketManager(id!!).getInstance()!!


        // Only ACCESS_FINE_LOCATION is checked. A user who granted only approximate location sees
        // the ask layout again on every launch.
        if (ActivityCompat.checkSelfPermission(
                this,
                android.Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            setContentView(R.layout.activity_ask_location)

            btn = findViewById(R.id.agree_to_location)
            // The button only starts the system request. The answer arrives in
            // onRequestPermissionsResult, which continues start-up either way.
            btn.setOnClickListener {
                //request permission
                requestLocPermission()
            }
        } else {
            // With permission already held no location is read on this launch, so the "Country"
            // stored on an earlier launch stays as it was.
            checkUpdates()

            setContentView(R.layout.find_profiles)

            proPicture = findViewById(R.id.proPicture)

            // Glide image on users profile
            val profile = userPreferences.getString("image", "")
            // A missing "image" key reads as "", so Glide is called only when a picture address is
            // stored.
            if (profile != "" ) Glide.with(this).load(profile).into(proPicture)

        }
        // startApp toggles relSplash and linearNoInternet on both paths, so both
        // activity_ask_location and find_profiles need these ids.
        relSplash = findViewById(R.id.relSplash)
        linearNoInternet = findViewById(R.id.linearNoInternet)



    }

    /**
     * Only an IMMEDIATE update blocks start-up. Its result comes back through onActivityResult
     * with MY_REQUEST_CODE. Any other outcome (no update, only a flexible one, or a failed check)
     * goes straight to startApp.
     */
    fun checkUpdates() {
        // A new manager and a new info task are made on each call. checkUpdates can be reached
        // from onCreate, getMyCurrentLocation and onRequestPermissionsResult.
        val appUpdateManager = AppUpdateManagerFactory.create(this)
        val appUpdateInfo = appUpdateManager.appUpdateInfo

        // Both listeners sit on the same task, and only one of them fires. So startApp runs at
        // most once per check, and not at all when the immediate flow is started.
        appUpdateInfo.addOnSuccessListener { info ->
            Log.i(TAG, "checkUpdates: ${info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE}")
            if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                Log.i(TAG, "checkUpdates: Failed update")
                // MY_REQUEST_CODE ties this flow to onActivityResult, which moves on to startApp
                // only when the result is RESULT_OK.
                appUpdateManager.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, this, MY_REQUEST_CODE)
            } else {
                Log.i(TAG, "checkUpdates: Failed update")
                startApp()
            }
        }
        appUpdateInfo.addOnFailureListener {
            startApp()
        }
    }
    /**
     * Needs relSplash, linearNoInternet and token, which onCreate sets. It builds the refresh view
     * model and requests user details. The details observer then either refreshes the token or
     * routes straight away. Every navigation it schedules waits one second on handler and finishes
     * this activity.
     */
    private fun startApp() {
        // socket connection
        if (!socket.connected()) {
            socket.connect()
        }

        // socket.on adds a listener on every call. This one only logs, on the UI thread, when the
        // server emits "transfer_init".
        socket.on("transfer_init") {
            this.runOnUiThread {
                Log.i(TAG, "run: connected to server")
            }
        }

        // Only the connection check gates the network path; when it fails, the no-internet panel
        // replaces the splash content.
        if (checkConnection.isConnected()) {
//            get user details
            val refreshService = ApiService().getRetrofit(RefreshTokenInterface::class.java)
            val refreshUseCase = RefreshTokenRepository(refreshService)

            factoryRefresh = ViewModelsFactory(refreshUseCase)

            // ViewModelProvider returns the instance this activity's store already holds, which
            // survives a turn. factoryRefresh is used only when no instance exists yet.
            viewModelRefresh = ViewModelProvider(this, factoryRefresh)[RefreshTokenViewModel::class.java]


            // Must run before the observer below, because it sets viewModel and records
            // heldDetails before the new request goes out.
            getUserInfo(token)


            // The observer does not check the answer's type: Success and Failure lead to the same
            // branch, and only the stored token decides what follows.
            viewModel.detailsResponse.observeNew(this, heldDetails, Observer {

                //refresh token if there is

                if (userPreferences.getString("token", "") != "") {
                    // The refresh observer is registered inside the details observer, so the one
                    // an earlier emission added is dropped first.
                    viewModelRefresh.refreshResponse.removeObservers(this)
                    // Only Success and Failure act below. Any other Resource answer does nothing,
                    // and the splash stays until one of those two arrives.
                    viewModelRefresh.refreshResponse.observeNew(this, Observer { response ->

                        if (response is Resource.Success) {
                            // The refresh endpoint answers the same shape as the email login.
                            val result = response.value
                            // Only status 200 stores tokens and loads profiles; any other status
                            // sends the user back to login.
                            if (result.status == 200) {

                                // populate shared preferences
                                val userEdit = userPreferences.edit()
                                // The new pair overwrites both stored tokens, so the next launch
                                // refreshes with the refresh token returned here.
                                userEdit.putString("token", result.token)
                                userEdit.putString("refreshToken", result.refreshToken)
                                // apply writes to disk in the background, but reads of
                                // userPreferences see the new values at once. A later emission
                                // therefore finds a non-empty token.
                                userEdit.apply()

                                // get accounts service and populate it

                                val accountsService =
                                    TokenApiService().getRetrofit(
                                        NearbyAccountProfiles::class.java,
                                        result.token!!
                                    )
                                val accountsUseCase = NearbyAccountsProfilesRepository(accountsService)

                                factoryAccounts = ViewModelsFactory(accountsUseCase)

                                // As with the refresh view model, an instance kept from before a
                                // turn is returned as is. In that case factoryAccounts, and the
                                // token inside it, are not used.
                                accountsProfilesViewModel = ViewModelProvider(
                                    this,
                                    factoryAccounts
                                )[NearbyAccountProfilesViewModel::class.java]

                                // Attached with plain observe, so an answer the view model already
                                // holds is delivered again on attach. The one-second navigation
                                // below does not wait for this observer.
                                accountsProfilesViewModel.profilesResponse.observe(this, Observer {
                                    if (it is Resource.Success) {
                                        Log.i(TAG, "startApp: starting..............")
                                        val res = it.value

                                        // Something is written only for status 200 with a
                                        // non-empty list. An empty list, a null list or another
                                        // status leaves the profiles saved earlier in place.
                                        if (res.status == 200) {
                                            if (res.profile?.isNotEmpty() == true) {

                                                Log.i(TAG, "Found profiles: ${res.profile!!.size}")

                                                // save account profiles to shared preferences

                                                val profiles = JSONArray()
                                                if (profiles.length() != res.profile!!.size) {
                                                    // Each profile becomes one JSON object. Nullable
                                                    // text fields are replaced by "None", status by 0
                                                    // and show_gender by false. For example, a profile
                                                    // with a null user name is saved with
                                                    // "user_account_user_name": "None".
                                                    res.profile!!.forEach { singleProfile ->
                                                        val userObject = JSONObject().apply {
                                                            // The fields with no fallback are id, both names,
                                                            // email, picture, gender and online flag, and they
                                                            // go in as received. When one of them is null,
                                                            // Android's JSONObject.put removes that key instead
                                                            // of storing a null.
                                                            put("id", singleProfile.id)
                                                            put(
                                                                "user_account_first_name",
                                                                singleProfile.user_account_first_name
                                                            )
                                                            put(
                                                                "user_account_last_name",
                                                                singleProfile.user_account_last_name
                                                            )
                                                            put(
                                                                "user_account_user_name",
                                                                singleProfile.user_account_user_name
                                                                    ?: "None"
                                                            )
                                                            put(
                                                                "user_account_email_address",
                                                                singleProfile.user_account_email_address
                                                            )
                                                            put(
                                                                "user_account_physical_address",
                                                                singleProfile.user_account_physical_address
                                                                    ?: "None"
                                                            )
                                                            put(
                                                                "user_account_profile_picture_url",
                                                                singleProfile.user_account_profile_picture_url
                                                            )
                                                            put(
                                                                "user_account_more_about_gender",
                                                                singleProfile.user_account_more_about_gender
                                                                    ?: "None"
                                                            )
                                                            put(
                                                                "user_account_gender",
                                                                singleProfile.user_account_gender
                                                            )
                                                            put(
                                                                "user_account_phone_number",
                                                                singleProfile.user_account_phone_number
                                                                    ?: "None"
                                                            )
                                                            put(
                                                                "user_account_is_online",
                                                                singleProfile.user_account_is_online
                                                            )
                                                            put(
                                                                "user_account_date_of_birth",
                                                                singleProfile.user_account_date_of_birth
                                                                    ?: "None"
                                                            )
                                                            put("status", singleProfile.status ?: 0)
                                                            put(
                                                                "user_account_show_gender",
                                                                singleProfile.user_account_show_gender
                                                                    ?: false
                                                            )


                                                            // Map each Photo object to a JSON object
                                                            val userGalleryArray = JSONArray()
                                                            // A null gallery list leaves the array empty, so
                                                            // "GalleryInformation" is present on every saved
                                                            // profile.
                                                            singleProfile.userAccountGalleryInformation?.forEach { galleryInfo ->
                                                                val galleryObject = JSONObject().apply {
                                                                    put("id", galleryInfo.id)
                                                                    put(
                                                                        "user_account_picture_url",
                                                                        galleryInfo.userAccountPictureUrl
                                                                            ?: "None"
                                                                    )
                                                                    put(
                                                                        "user_account_picture_url_Id",
                                                                        galleryInfo.userAccountPictureUrlId
                                                                            ?: "None"
                                                                    )
                                                                    // Unlike the other gallery fields, a missing
                                                                    // information id becomes "" rather than "None".
                                                                    put(
                                                                        "user_account_information_Id",
                                                                        galleryInfo.userAccountInformationId
                                                                            ?: ""
                                                                    )
                                                                }
                                                                userGalleryArray.put(galleryObject)
                                                            }
                                                            put("GalleryInformation", userGalleryArray)

                                                            //Map JSONObject for UserAppearance
                                                            val userAppearanceObject =
                                                                JSONObject().apply {
                                                                    // A null appearance section still yields a nested
                                                                    // object, with all eight appearance keys set to
                                                                    // "None".
                                                                    val userAppearance =
                                                                        singleProfile.user_account_appearance_information
                                                                    put(
                                                                        "user_appearance_hair_color",
                                                                        userAppearance?.user_appearance_hair_color
                                                                            ?: "None"
                                                                    )
                                                                    put(
                                                                        "user_appearance_eye_color",
                                                                        userAppearance?.user_appearance_eye_color
                                                                            ?: "None"
                                                                    )
                                                                    put(
                                                                        "user_appearance_height",
                                                                        userAppearance?.user_appearance_height
                                                                            ?: "None"
                                                                    )
                                                                    put(
                                                                        "user_appearance_weight",
                                                                        userAppearance?.user_appearance_weight
                                                                            ?: "None"
                                                                    )
                                                                    put(
                                                                        "user_appearance_body_type",
                                                                        userAppearance?.user_appearance_body_type
                                                                            ?: "None"
                                                                    )
                                                                    put(
                                                                        "user_appearance_ethnicity",
                                                                        userAppearance?.user_appearance_ethnicity
                                                                            ?: "None"
                                                                    )
                                                                    put(
                                                                        "user_appearance_body_art",
                                                                        userAppearance?.user_appearance_body_art
                                                                            ?: "None"
                                                                    )
                                                                    put(
                                                                        "user_appearance_consideration",
                                                                        userAppearance?.user_appearance_consideration
                                                                            ?: "None"
                                                                    )
                                                                }
                                                            put(
                                                                "UserAppearance",
                                                                userAppearanceObject
                                                            )

                                                            //Map JSONObject for UserLifestyle
                                                            val userLifestyleObject =
                                                                JSONObject().apply {
                                                                    // A null lifestyle section works the same way and
                                                                    // gives an object whose ten keys all hold "None".
                                                                    val userLifestyle =
                                                                        singleProfile.user_account_lifeStyle_information
                                                                    put(
                                                                        "user_lifestyle_drinking",
                                                                        userLifestyle?.user_lifestyle_drinking
                                                                            ?: "None"
                                                                    )
                                                                    put(
                                                                        "user_lifestyle_smoke",
                                                                        userLifestyle?.user_lifestyle_smoke
                                                                            ?: "None"
                                                                    )
                                                                    put(
                                                                        "user_lifestyle_marital_status",
                                                                        userLifestyle?.user_lifestyle_marital_status
                                                                            ?: "None"
                                                                    )
                                                                    put(
                                                                        "user_lifestyle_have_children",
                                                                        userLifestyle?.user_lifestyle_have_children
                                                                            ?: "None"
                                                                    )
                                                                    put(
                                                                        "user_lifestyle_number_of_children",
                                                                        userLifestyle?.user_lifestyle_number_of_children
                                                                            ?: "None"
                                                                    )
                                                                    put(
                                                                        "user_lifestyle_have_pets",
                                                                        userLifestyle?.user_lifestyle_have_pets
                                                                            ?: "None"
                                                                    )
                                                                    put(
                                                                        "user_lifestyle_pet_name",
                                                                        userLifestyle?.user_lifestyle_pet_name
                                                                            ?: "None"
                                                                    )
                                                                    put(
                                                                        "user_lifestyle_occupation",
                                                                        userLifestyle?.user_lifestyle_occupation
                                                                            ?: "None"
                                                                    )
                                                                    put(
                                                                        "user_lifestyle_employment_status",
                                                                        userLifestyle?.user_lifestyle_employment_status
                                                                            ?: "None"
                                                                    )
                                                                    put(
                                                                        "user_lifestyle_living_situation",
                                                                        userLifestyle?.user_lifestyle_living_situation
                                                                            ?: "None"
                                                                    )
                                                                }
                                                            put(
                                                                "UserLifestyle",
                                                                userLifestyleObject
                                                            )

                                                            //Map JSONObject for UserBackground
                                                            val userBackgroundObject =
                                                                JSONObject().apply {
                                                                    // A null background section gives an object whose
                                                                    // seven keys all hold "None".
                                                                    val userBackground =
                                                                        singleProfile.user_account_background_information
                                                                    put(
                                                                        "user_background_nationality",
                                                                        userBackground?.user_background_nationality
                                                                            ?: "None"
                                                                    )
                                                                    put(
                                                                        "user_background_education",
                                                                        userBackground?.user_background_education
                                                                            ?: "None"
                                                                    )
                                                                    put(
                                                                        "user_background_language",
                                                                        userBackground?.user_background_language
                                                                            ?: "None"
                                                                    )
                                                                    put(
                                                                        "user_background_english_ability",
                                                                        userBackground?.user_background_english_ability
                                                                            ?: "None"
                                                                    )
                                                                    put(
                                                                        "user_background_french_ability",
                                                                        userBackground?.user_background_french_ability
                                                                            ?: "None"
                                                                    )
                                                                    put(
                                                                        "user_background_religion",
                                                                        userBackground?.user_background_religion
                                                                            ?: "None"
                                                                    )
                                                                    put(
                                                                        "user_background_star_sign",
                                                                        userBackground?.user_background_star_sign
                                                                            ?: "None"
                                                                    )
                                                                }
                                                            put(
                                                                "UserBackground",
                                                                userBackgroundObject
                                                            )

                                                            //Map JSONObject for UserLocation
                                                            val userLocationObject =
                                                                JSONObject().apply {
                                                                    // A null location section gives country, state and
                                                                    // city keys that all hold "None".
                                                                    val userLocation =
                                                                        singleProfile.user_account_location_information
                                                                    put(
                                                                        "user_account_location_country",
                                                                        userLocation?.user_account_location_country
                                                                            ?: "None"
                                                                    )
                                                                    put(
                                                                        "user_account_location_state",
                                                                        userLocation?.user_account_location_state
                                                                            ?: "None"
                                                                    )
                                                                    put(
                                                                        "user_account_location_city",
                                                                        userLocation?.user_account_location_city
                                                                            ?: "None"
                                                                    )
                                                                }
                                                            put("UserLocation", userLocationObject)
                                                        }
                                                        profiles.put(userObject)
                                                    }

                                                    // Save in shared storage
                                                    val sharedPreferences = getSharedPreferences(
                                                        "Profiles",
                                                        MODE_PRIVATE
                                                    )

                                                    // The whole array, as one JSON text, replaces the
                                                    // "profile" string in the "Profiles" file. Only the
                                                    // profiles in this answer remain.
                                                    val editor = sharedPreferences.edit()
                                                    editor.putString(
                                                        "profile",
                                                        profiles.toString()
                                                    )
                                                    editor.apply()

                                                    Log.i(
                                                        TAG,
                                                        "Profiles information: ${profiles.length()}"
                                                    )
                                                }
                                            }
                                        }

                                    } else if (it is Resource.Failure) {
                                    }
                                })
                                // The request goes out after the observer is attached. Its answer
                                // arrives independently of the one-second navigation scheduled
                                // below.
                                accountsProfilesViewModel.getProfiles()

                                val sharedData = getSharedPreferences("walkthrough", MODE_PRIVATE)
                                // The walkthrough flag is read only at this point, so a value
                                // written after onCreate still counts.
                                status = sharedData.getBoolean("status", false)

                                handler = Handler(Looper.getMainLooper())
                                // Routing works like this. Walkthrough not done opens
                                // Introduction. Done and logged in opens Home. Done and logged out
                                // opens AuthActivity. Each branch calls finish, so Back does not
                                // return to the splash.
                                handler.postDelayed({
                                    if (!status) {
                                        // If not status then open Walkthrough activity else go to Login Signup Activity
                                        val i = Intent(this, Introduction::class.java)
                                        startActivity(i)
                                        finish()
                                    } else {
                                        if (loggedIn) {
                                            val i = Intent(this, Home::class.java)
                                            startActivity(i)
                                            finish()
                                        } else {
                                            val i = Intent(this, AuthActivity::class.java)
                                            startActivity(i)
                                            finish()
                                        }

                                    }
                                }, 1000)
                            } else {
                                // Any other status (404: the refresh token is unknown) sends the
                                // user to login without reading the walkthrough flag or loggedIn.
                                handler = Handler(Looper.getMainLooper())
                                handler.postDelayed({
                                    val i = Intent(this, AuthActivity::class.java)
                                    startActivity(i)
                                    finish()
                                }, 1000)
                            }

                        } else if (response is Resource.Failure) {
                            Log.i(TAG, "startApp: ")
                            // A failed refresh request sends the user to login as well.
                            handler = Handler(Looper.getMainLooper())
                            handler.postDelayed({
                                val i = Intent(this, AuthActivity::class.java)
                                startActivity(i)
                                finish()
                            }, 1000)
                        }
                    })
                    //request access token
                    viewModelRefresh.refreshToken(refreshToken!!)

                } else {

                    // With no stored access token the refresh is skipped, and the same walkthrough
                    // routing is scheduled directly.
                    val sharedData = getSharedPreferences("walkthrough", MODE_PRIVATE)
                    status = sharedData.getBoolean("status", false)

                    handler = Handler(Looper.getMainLooper())
                    handler.postDelayed({
                        if (!status) {
                            // If not status then open Walkthrough activity else go to Login Signup Activity
                            val i = Intent(this, Introduction::class.java)
                            startActivity(i)
                            finish()
                        } else {
                            if (loggedIn) {
                                val i = Intent(this, Home::class.java)
                                startActivity(i)
                                finish()
                            } else {
                                val i = Intent(this, AuthActivity::class.java)
                                startActivity(i)
                                finish()
                            }

                        }
                    }, 1000)


                }
            })
        } else {
            // No navigation is scheduled on this path. The user stays on the no-internet panel.
            relSplash.visibility = View.GONE
            linearNoInternet.visibility = View.VISIBLE
        }
    }


    /**
     * Builds a details view model whose service carries accToken, records the answer it already
     * holds as heldDetails, then starts a new request. startApp relies on all three steps being
     * done before it observes.
     */
    private fun getUserInfo(accToken: String ) {
        val userService = TokenApiService().getRetrofit(UserDetailsInterface::class.java, accToken)
        val userUseCase = EmailUserDetailsRepository(userService)

        factory = ViewModelsFactory(userUseCase)

        // Only the first call for this activity's store uses factory. Later calls, including after
        // a turn, get the existing view model with the service it was first built with.
        viewModel = ViewModelProvider(this, factory)[LoginUserDetailsViewModel::class.java]

        // The order matters: read after getUserDetails, this could capture this request's own
        // answer instead of the earlier one.
        heldDetails = viewModel.detailsResponse.value
        viewModel.getUserDetails()
    }


    /**
     * Geocoder lookup blocks while it resolves, so it runs on Dispatchers.IO. At most one address
     * is asked for, and the result may be empty, or null (also when the lookup fails).
     */
    suspend fun getAllGeocoderAddresses(lat: Double, lon: Double): List<Address>? {
        return withContext(Dispatchers.IO) {
            try {
                Geocoder(this@AskLocation, Locale.getDefault()).getFromLocation(lat, lon, 1)
            } catch (e: IOException) {
                null
            }
        }
    }
    /**
     * Reads the last known location and stores a country under "Country". Both outcomes of the
     * lookup end in checkUpdates, so start-up continues whether or not a fix or an address was
     * found. Without fine permission it does nothing. onRequestPermissionsResult calls it only
     * after that grant.
     */
    private fun getMyCurrentLocation() {
        if (ActivityCompat.checkSelfPermission(
                this,
                android.Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {

            // lastLocation yields the cached fix. A null result, such as when the device has no
            // recent fix, takes the else branch.
            fusedLocationProviderClient.lastLocation.addOnCompleteListener { task ->
                if (task.result != null) {
                    val latLng = LatLng(task.result.latitude, task.result.longitude)


                    // The coroutine starts on Main, so the preference write and checkUpdates run
                    // on the main thread. Only the geocoder call moves to IO inside
                    // getAllGeocoderAddresses.
                    CoroutineScope(Dispatchers.Main).launch {
                        val addresses = getAllGeocoderAddresses(
                            task.result.latitude,
                            task.result.longitude
                        )

                        val address = addresses?.firstOrNull()

                        val country = address?.getCountryName()

                        Log.i(TAG, "getMyCurrentLocation: $addresses")

                        // The country name comes from the first geocoder result; it is null when
                        // there is none or it has no country, and a null removes the key.
                        editUserLoc.putString("Country", country)
                        editUserLoc.apply()





                        // Called after apply, so startApp and later screens already see the stored
                        // Country in memory.
                        checkUpdates()
                    }

                } else {
                    // An empty Country marks a granted permission with no location fix, which
                    // keeps it apart from the "Unknown" stored after a refusal.
                    editUserLoc.putString("Country", "")
                    editUserLoc.apply()
                    checkUpdates()
                }
            }

        }
    }

    /**
     * Asks for fine and coarse location together under REQUEST_CODE. onRequestPermissionsResult
     * expects exactly these two results, in this order.
     */
    private fun requestLocPermission() {

        ActivityCompat.requestPermissions(
            this,
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ),
            REQUEST_CODE
        )
    }

    /**
     * Handles only the update flow's result. On RESULT_OK start-up continues in startApp. On any
     * other code the update info is fetched again, and the immediate flow is relaunched if it is
     * still offered; otherwise nothing further runs from here.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == MY_REQUEST_CODE) {
            if (resultCode != RESULT_OK) {
                //update flow failed, prompt the user again if an update is still available
                Log.e("MY_APP", "Update flow failed! Result code: $resultCode")

                //check for available updates
                val appUpdateManager = AppUpdateManagerFactory.create(this)
                val appUpdateInfo = appUpdateManager.appUpdateInfo

                appUpdateInfo.addOnSuccessListener { info ->
                    if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(
                            AppUpdateType.IMMEDIATE
                        )
                    ) {
                        Log.i(TAG, "checkUpdates: Failed update")
                        appUpdateManager.startUpdateFlowForResult(
                            info,
                            AppUpdateType.IMMEDIATE,
                            this,
                            MY_REQUEST_CODE
                        )
                    }
                }

            } else {
                startApp()
            }
        } else {
            Log.i(TAG, "onActivityResult: checked")

        }
    }


    /**
     * Both outcomes end in checkUpdates. A grant of fine location goes through
     * getMyCurrentLocation first, and anything else stores "Unknown" as the country.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE) {
            // Example: a user who grants only approximate location gives [DENIED, GRANTED]. The
            // first entry fails, so Country becomes "Unknown". A cancelled dialog gives an empty
            // array and the same outcome.
            if (grantResults.size == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getMyCurrentLocation()
            } else {
                editUserLoc.putString("Country", "Unknown")
                editUserLoc.apply()
                checkUpdates()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A navigation still waiting goes with this instance; one made again by a turn routes anew.
        if (::handler.isInitialized) handler.removeCallbacksAndMessages(null)
    }

    /**
     * REQUEST_CODE pairs the permission request with onRequestPermissionsResult. MY_REQUEST_CODE
     * pairs the immediate update flow with onActivityResult.
     */
    companion object {
        const val REQUEST_CODE = 1
        const val MY_REQUEST_CODE = 2
    }

}
