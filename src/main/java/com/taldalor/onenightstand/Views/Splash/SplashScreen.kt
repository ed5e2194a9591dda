/*
 * Runs the launch screen: it checks connectivity, gets location permission, stores the device's
 * country, asks Play for an immediate update, and then, one second after the session checks, opens
 * Introduction, Home or AuthActivity. Control goes from onCreate through requestLocPermission and
 * onRequestPermissionsResult to getMyCurrentLocation or an "Unknown" country, then to checkUpdates
 * and startApp. onResume and onActivityResult also re-enter checkUpdates and startApp, so startApp
 * guards itself with the started flag. In startApp a stored access token triggers a token refresh,
 * saves the new tokens, and caches nearby profiles as JSON in the "Profiles" preferences.
 */
package com.taldalor.onenightstand.Views.Splash

import android.Manifest
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModelProvider
import com.taldalor.onenightstand.Apputils.observeNew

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
import com.google.android.gms.tasks.Task
import com.google.android.material.button.MaterialButton
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.maps.model.LatLng
import com.zavadelivery.zavadelivery.AppUtils.InternetConnectionStatus

import io.socket.client.Socket

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONObject

import java.io.IOException
import java.util.Locale

/**
 * Holds state shared across the asynchronous launch steps: preference files read once in onCreate,
 * view models and factories built in startApp and getUserInfo, and the handler that carries the
 * pending navigation. Many fields are lateinit and are set only on the path that needs them.
 * Reading factoryAccounts or accountsProfilesViewModel before a 200 refresh answer, or handler
 * before any navigation is posted, throws UninitializedPropertyAccessException.
 */
class SplashScreen : AppCompatActivity() {
    /**
     * The "User" preference file. It supplies loggedIn, refreshToken, token and UserId, and
     * startApp writes the refreshed token pair back to it.
     */
    private lateinit var userPreferences: SharedPreferences
    /**
     * The "Location" preference file. Its only key written here is "Country", set from geocoding
     * or to "Unknown" when permission is refused.
     */
    private lateinit var userLocSharedPreferences: SharedPreferences
    /**
     * The initial true is replaced in onCreate by the stored flag, which defaults to false. Only
     * the final routing step reads it, to choose Home over AuthActivity.
     */
    private var loggedIn:Boolean = true
    /**
     * Read once in onCreate, with "" when nothing is stored. The value from this point, not a
     * refreshed one, is what startApp sends to viewModelRefresh.refreshToken.
     */
    private var refreshToken:String? = null
    /**
     * The handler that posts the delayed navigation. Each routing branch reassigns it, and
     * onDestroy clears its pending callbacks.
     */
    private lateinit var handler: Handler
    /**
     * The walkthrough flag from the "walkthrough" preferences. False sends the user to
     * Introduction whatever loggedIn says.
     */
    private var status:Boolean = false
    /**
     * The access token read in onCreate and handed to getUserInfo. Whether the refresh runs is
     * decided later by the value in userPreferences, not by this field.
     */
    private var token:String? = null
    private lateinit var progressDialog: ProgressDialog
    /**
     * Assigned in getUserInfo. startApp calls getUserInfo before it observes
     * viewModel.detailsResponse, and that order is required because the property is lateinit.
     */
    private lateinit var viewModel: LoginUserDetailsViewModel
    // The details answer the view model held before this instance's own request (one an earlier
    // instance, before a turn, already acted on).
    private var heldDetails: Resource<LoggedUserDetailsResponse>? = null
    private lateinit var factory: ViewModelsFactory
    private lateinit var userFactory: ViewModelsFactory
    private lateinit var factoryRefresh: ViewModelsFactory
    /**
     * Created in startApp before the details request goes out, so the refresh observer can be
     * attached as soon as the details answer arrives.
     */
    private lateinit var viewModelRefresh: RefreshTokenViewModel
    private lateinit var factoryAccounts: ViewModelsFactory
    /**
     * Built only inside the 200 refresh branch, with a client that carries the freshly issued
     * access token.
     */
    private lateinit var accountsProfilesViewModel: NearbyAccountProfilesViewModel
    private lateinit var loggedUserViewModel: LoginUserDetailsViewModel
    /**
     * Created in onCreate. getMyCurrentLocation reads only its last known location and asks for no
     * fresh fix.
     */
    private lateinit var fusedLocationProviderClient: FusedLocationProviderClient
    /**
     * A single editor reused for every "Country" write. Each apply() commits whatever has been put
     * on it so far.
     */
    lateinit var editUserLoc: SharedPreferences.Editor
    private lateinit var socket:Socket
    /**
     * relSplash and linearNoInternet are toggled as a pair. After each connectivity check, exactly
     * one of them is visible.
     */
    private lateinit var relSplash: RelativeLayout
    private lateinit var linearNoInternet: LinearLayout
    private lateinit var btnTry: MaterialButton
    private lateinit var database: AppDatabase
    /**
     * Each caller compares isConnected() with true, so only a true answer counts as online.
     */
    private lateinit var checkConnection: InternetConnectionStatus
    /**
     * Set to true only after startApp passes its online check. It stops later calls from sending
     * the requests again and from scheduling a second navigation.
     */
    private var started = false

    /**
     * Tag for every Log call in this class except those in onActivityResult, which use "MY_APP".
     */
    val TAG = "SplashScreen"

    /**
     * Reads the stored session and location preferences, wires the retry button, then runs the
     * same connectivity and permission gate once straight away. Online with fine-location
     * permission goes directly to checkUpdates. Online without it shows the permission dialog, and
     * onRequestPermissionsResult takes over. Offline, only the no-internet panel is shown until
     * btnTry is pressed, although onResume still calls checkUpdates afterwards.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)
        relSplash = findViewById(R.id.relSplash)
        linearNoInternet = findViewById(R.id.linearNoInternet)
        btnTry = findViewById(R.id.btnTry)
        database = AppDatabase.getDatabase(applicationContext)
        checkConnection = InternetConnectionStatus(this@SplashScreen)
        userPreferences = this@SplashScreen.getSharedPreferences("User", Context.MODE_PRIVATE)!!
        loggedIn = userPreferences.getBoolean("loggedIn", false)
        refreshToken = userPreferences.getString("refreshToken", "")
        userLocSharedPreferences= this@SplashScreen.getSharedPreferences("Location", Context.MODE_PRIVATE)
        editUserLoc = userLocSharedPreferences.edit()
        token = userPreferences.getString("token", "").toString()
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this@SplashScreen)
        // Both panels start hidden, and the gate below reveals the one that matches the connection
        // state.
        relSplash.visibility = View.GONE
        linearNoInternet.visibility = View.GONE
        // The retry button repeats the startup gate, so a user who comes back online continues
        // from the permission step instead of restarting the activity.
        btnTry.setOnClickListener {
            if (checkConnection.isConnected() == true){
                relSplash.visibility = View.VISIBLE
                linearNoInternet.visibility = View.GONE
                if (ActivityCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                ) {
                    requestLocPermission()
                }else{
                    checkUpdates()
                }
            }else{
                relSplash.visibility = View.GONE
                linearNoInternet.visibility = View.VISIBLE
            }
        }
        // This is the same gate as the retry button. Only the fine-location permission is checked,
        // so a grant of coarse location alone still leads to the dialog.
        if (checkConnection.isConnected() == true){
            relSplash.visibility = View.VISIBLE
            linearNoInternet.visibility = View.GONE
            if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
            ) {
                requestLocPermission()
            }else{
                Log.i(TAG, "checkUpdates: checking")
                checkUpdates()
            }
        }else{
            relSplash.visibility = View.GONE
            linearNoInternet.visibility = View.VISIBLE
        }
    }

    /**
     * REQUEST_CODE tags the location-permission request and MY_REQUEST_CODE tags the in-app update
     * flow, so each callback can tell its own answers apart.
     */
    companion object {
        const val REQUEST_CODE: Int = 1
        const val MY_REQUEST_CODE: Int = 2
    }

    /**
     * This asks Play whether an update exists. An available update that allows IMMEDIATE starts
     * the blocking update flow, whose outcome arrives in onActivityResult. Otherwise, or when the
     * check fails, the app starts normally.
     */
    fun checkUpdates() {
        // A new manager and info query are made on every call. Calls from onCreate, the permission
        // answer, the location callback and each onResume each start their own query, and each may
        // lead to startApp.
        val appUpdateManager = AppUpdateManagerFactory.create(this)
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener { result ->
            // logic check update
            Log.i(TAG, "checkUpdates: ${result.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE}")
            // Both conditions must hold. An update that allows only the FLEXIBLE type falls to the
            // else branch, and the app starts without updating.
            if (result.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                result.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
            ) {
                Log.i(TAG, "checkUpdates: Failed update")
                appUpdateManager.startUpdateFlowForResult(
                    result,
                    AppUpdateType.IMMEDIATE,
                    this@SplashScreen,
                    MY_REQUEST_CODE
                )
            } else {
                Log.i(TAG, "checkUpdates: Failed update")
                startApp()
            }
        }
        // Any failure of the info query also starts the app, so launch is not held up when Play
        // cannot answer.
        appUpdateInfoTask.addOnFailureListener {
            startApp()
        }
    }

    /**
     * Connects the socket, then, when online, requests the user details and chains the rest of the
     * launch off that answer: a token refresh when a token is stored, a nearby-profile fetch after
     * a 200 refresh, and finally the delayed routing. Offline, it shows the no-internet panel and
     * leaves started false, so the next call from onResume or the retry path tries again.
     */
    private fun startApp() {
        // onCreate, the permission answer and every onResume reach here; the requests and the
        // routing below run once, the first time the device is online.
        if (started) return
        // The socket is built from the stored UserId, or "" when none is stored. The trailing !!
        // throws if SocketManager's getInstance yields null.
        socket = userPreferences.getString("UserId", "")?.let { SocketManager(it).getInstance() }!!
        // Connects only when not already connected, so repeated calls reuse a live connection.
        if (!socket.connected()){
            socket.connect()
        }
        // The "transfer_init" handler does nothing but log on the UI thread.
        socket.on("transfer_init"){
            runOnUiThread{
                Log.i(TAG, "run: connected to server")
            }
        }
        // The socket steps above run before this check, so they run on offline calls too. Only the
        // work below is gated by connectivity and by started.
        if (checkConnection.isConnected() == true){
            started = true
            factoryRefresh = ViewModelsFactory(RefreshTokenRepository(ApiService().getRetrofit(
                RefreshTokenInterface::class.java)))
            viewModelRefresh = ViewModelProvider(this, factoryRefresh)[RefreshTokenViewModel::class.java]
            // token cannot be null here because onCreate stored the result of toString(). An
            // absent token arrives as "" and is still sent to getUserInfo.
            getUserInfo(token!!)
            // The details value is never read in this callback. Its arrival only triggers the
            // choice, made from the token in userPreferences, between refreshing and routing
            // straight away.
            viewModel.detailsResponse.observeNew(this, heldDetails) {
                if (userPreferences.getString("token", "") != ""){
                    // Drops the refresh observer an earlier details response added.
                    viewModelRefresh.refreshResponse.removeObservers(this)
                    // The observer is attached before refreshToken() is called below, so an answer
                    // that arrives quickly is not missed.
                    viewModelRefresh.refreshResponse.observeNew(this){ response ->
                        when(response){
                            is Resource.Success -> {
                                when {
                                    // Only status 200 saves tokens and goes on to the profile
                                    // fetch. Any other status in a Success value goes to
                                    // AuthActivity through the else branch.
                                    response.value.status == 200 -> {
                                        // save user data to shared preferences
                                        val editor: SharedPreferences.Editor = userPreferences.edit()
                                        editor.putString("token", response.value.token)
                                        editor.putString("refreshToken", response.value.refreshToken)
                                        editor.apply()
                                        // The profile client uses the newly issued token, not the
                                        // one read in onCreate. The !! throws if a 200 answer
                                        // carries no token.
                                        factoryAccounts = ViewModelsFactory(NearbyAccountsProfilesRepository(TokenApiService().getRetrofit(NearbyAccountProfiles::class.java, response.value.token!!)))
                                        accountsProfilesViewModel = ViewModelProvider(this, factoryAccounts)[NearbyAccountProfilesViewModel::class.java]
                                        // The cache is written only for a Success with status 200.
                                        // Failure, other statuses and loading states all leave
                                        // "Profiles" as it was.
                                        accountsProfilesViewModel.profilesResponse.observe(this){ accountProfilesResponse ->
                                            when(accountProfilesResponse){
                                                is Resource.Success -> {
                                                    when{
                                                        accountProfilesResponse.value.status == 200 ->{
                                                            // Only a non-empty list replaces the cache. An empty
                                                            // or missing list leaves any earlier "profile" entry
                                                            // in "Profiles" unchanged.
                                                            if ((accountProfilesResponse.value.profile?.size ?: 0)>0){
                                                                Log.i(TAG, "Found profiles: ${accountProfilesResponse.value.profile?.size}")

                                                                // The array is new, so its length is 0 while the
                                                                // list size is at least 1 at this point. For
                                                                // example, with 3 profiles, 0 != 3 and the loop
                                                                // runs.
                                                                val profilesArray = JSONArray()

                                                                if (profilesArray.length() != accountProfilesResponse.value.profile?.size) {
                                                                    // Each profile becomes one JSON object. Nullable
                                                                    // text fields are written as "None", status as 0 and
                                                                    // user_account_show_gender as false, so readers of
                                                                    // the cache always find those keys.
                                                                    for (profile in accountProfilesResponse.value.profile!!) {
                                                                        val profileObject = JSONObject()
                                                                        // These keys are put without a null check. With
                                                                        // org.json, putting a null value removes the key, so
                                                                        // a null id, name, email, picture URL, gender or
                                                                        // online flag is absent from the stored object.
                                                                        profileObject.put("id", profile.id)
                                                                        profileObject.put("user_account_first_name", profile.user_account_first_name)
                                                                        profileObject.put("user_account_last_name", profile.user_account_last_name)
                                                                        if (profile.user_account_user_name == null) {
                                                                            profileObject.put("user_account_user_name", "None")
                                                                        } else {
                                                                            profileObject.put("user_account_user_name", profile.user_account_user_name)
                                                                        }
                                                                        profileObject.put("user_account_email_address", profile.user_account_email_address)
                                                                        if (profile.user_account_physical_address == null) {
                                                                            profileObject.put("user_account_physical_address", "None")
                                                                        } else {
                                                                            profileObject.put("user_account_physical_address", profile.user_account_physical_address)
                                                                        }
                                                                        profileObject.put("user_account_profile_picture_url", profile.user_account_profile_picture_url)
                                                                        if (profile.user_account_more_about_gender == null) {
                                                                            profileObject.put("user_account_more_about_gender", "None")
                                                                        } else {
                                                                            profileObject.put("user_account_more_about_gender", profile.user_account_more_about_gender)
                                                                        }
                                                                        profileObject.put("user_account_gender", profile.user_account_gender)
                                                                        if (profile.user_account_phone_number == null) {
                                                                            profileObject.put("user_account_phone_number", "None")
                                                                        } else {
                                                                            profileObject.put("user_account_phone_number", profile.user_account_phone_number)
                                                                        }
                                                                        profileObject.put("user_account_is_online", profile.user_account_is_online)
                                                                        if (profile.user_account_date_of_birth == null) {
                                                                            profileObject.put("user_account_date_of_birth", "None")
                                                                        } else {
                                                                            profileObject.put("user_account_date_of_birth", profile.user_account_date_of_birth)
                                                                        }
                                                                        if (profile.status == null) {
                                                                            profileObject.put("status", 0)
                                                                        } else {
                                                                            profileObject.put("status", profile.status)
                                                                        }
                                                                        if (profile.user_account_show_gender == null) {
                                                                            profileObject.put("user_account_show_gender", false)
                                                                        } else {
                                                                            profileObject.put("user_account_show_gender", profile.user_account_show_gender)
                                                                        }
                                                                        // Gallery entries go into an array. A null or empty
                                                                        // gallery list leaves the array empty, so
                                                                        // GalleryInformation is stored as [] rather than
                                                                        // left out.
                                                                        val profileGalleryArray = JSONArray()
                                                                        if (!profile.userAccountGalleryInformation.isNullOrEmpty() && profile.userAccountGalleryInformation!!.isNotEmpty()) {
                                                                            for (gallery in profile.userAccountGalleryInformation!!) {
                                                                                val galleryObject = JSONObject()
                                                                                galleryObject.put("id", gallery.id)
                                                                                if (gallery.userAccountPictureUrl == null) {
                                                                                    galleryObject.put("user_account_picture_url", "None")
                                                                                } else {
                                                                                    galleryObject.put("user_account_picture_url", gallery.userAccountPictureUrl)
                                                                                }
                                                                                if (gallery.userAccountPictureUrlId == null) {
                                                                                    galleryObject.put("user_account_picture_url_Id", "None")
                                                                                } else {
                                                                                    galleryObject.put("user_account_picture_url_Id", gallery.userAccountPictureUrlId)
                                                                                }
                                                                                if (gallery.userAccountInformationId == null) {
                                                                                    // Unlike the other gallery fields, a missing
                                                                                    // information id is stored as an empty string, not
                                                                                    // as "None".
                                                                                    galleryObject.put("user_account_information_Id", "")
                                                                                } else {
                                                                                    galleryObject.put("user_account_information_Id", gallery.userAccountInformationId)
                                                                                }
                                                                                profileGalleryArray.put(galleryObject)
                                                                            }
                                                                        }
                                                                        // Each appearance field is read through a safe call,
                                                                        // so when the whole appearance object is null, all
                                                                        // eight keys below are stored as "None".
                                                                        val profileAppearanceObject = JSONObject()
                                                                        if (profile.user_account_appearance_information?.user_appearance_hair_color == null) {
                                                                            profileAppearanceObject.put("user_appearance_hair_color", "None")
                                                                        } else {
                                                                            profileAppearanceObject.put("user_appearance_hair_color", profile.user_account_appearance_information?.user_appearance_hair_color)
                                                                        }
                                                                        if (profile.user_account_appearance_information?.user_appearance_eye_color == null) {
                                                                            profileAppearanceObject.put("user_appearance_eye_color", "None")
                                                                        } else {
                                                                            profileAppearanceObject.put("user_appearance_eye_color", profile.user_account_appearance_information?.user_appearance_eye_color)
                                                                        }
                                                                        if (profile.user_account_appearance_information?.user_appearance_height == null) {
                                                                            profileAppearanceObject.put("user_appearance_height", "None")
                                                                        } else {
                                                                            profileAppearanceObject.put("user_appearance_height", profile.user_account_appearance_information?.user_appearance_height)
                                                                        }
                                                                        if (profile.user_account_appearance_information?.user_appearance_weight == null) {
                                                                            profileAppearanceObject.put("user_appearance_weight", "None")
                                                                        } else {
                                                                            profileAppearanceObject.put("user_appearance_weight", profile.user_account_appearance_information?.user_appearance_weight)
                                                                        }
                                                                        if (profile.user_account_appearance_information?.user_appearance_body_type == null) {
                                                                            profileAppearanceObject.put("user_appearance_body_type", "None")
                                                                        } else {
                                                                            profileAppearanceObject.put("user_appearance_body_type", profile.user_account_appearance_information?.user_appearance_body_type)
                                                                        }
                                                                        if (profile.user_account_appearance_information?.user_appearance_ethnicity == null) {
                                                                            profileAppearanceObject.put("user_appearance_ethnicity", "None")
                                                                        } else {
                                                                            profileAppearanceObject.put("user_appearance_ethnicity", profile.user_account_appearance_information?.user_appearance_ethnicity)
                                                                        }
                                                                        if (profile.user_account_appearance_information?.user_appearance_body_art == null) {
                                                                            profileAppearanceObject.put("user_appearance_body_art", "None")
                                                                        } else {
                                                                            profileAppearanceObject.put("user_appearance_body_art", profile.user_account_appearance_information?.user_appearance_body_art)
                                                                        }
                                                                        if (profile.user_account_appearance_information?.user_appearance_consideration == null) {
                                                                            profileAppearanceObject.put("user_appearance_consideration", "None")
                                                                        } else {
                                                                            profileAppearanceObject.put("user_appearance_consideration", profile.user_account_appearance_information?.user_appearance_consideration)
                                                                        }
                                                                        // The lifestyle fields follow the same rule: a null
                                                                        // lifestyle object yields all nine keys as "None".
                                                                        val profileLifeStyleObject = JSONObject()
                                                                        if (profile.user_account_lifeStyle_information?.user_lifestyle_drinking == null) {
                                                                            profileLifeStyleObject.put("user_lifestyle_drinking", "None")
                                                                        } else {
                                                                            profileLifeStyleObject.put("user_lifestyle_drinking", profile.user_account_lifeStyle_information?.user_lifestyle_drinking)
                                                                        }
                                                                        if (profile.user_account_lifeStyle_information?.user_lifestyle_smoke == null) {
                                                                            profileLifeStyleObject.put("user_lifestyle_smoke", "None")
                                                                        } else {
                                                                            profileLifeStyleObject.put("user_lifestyle_smoke", profile.user_account_lifeStyle_information?.user_lifestyle_smoke)
                                                                        }
                                                                        if (profile.user_account_lifeStyle_information?.user_lifestyle_marital_status == null) {
                                                                            profileLifeStyleObject.put("user_lifestyle_marital_status", "None")
                                                                        } else {
                                                                            profileLifeStyleObject.put("user_lifestyle_marital_status", profile.user_account_lifeStyle_information?.user_lifestyle_marital_status)
                                                                        }
                                                                        if (profile.user_account_lifeStyle_information?.user_lifestyle_have_children == null) {
                                                                            profileLifeStyleObject.put("user_lifestyle_have_children", "None")
                                                                        } else {
                                                                            profileLifeStyleObject.put("user_lifestyle_have_children", profile.user_account_lifeStyle_information?.user_lifestyle_have_children)
                                                                        }
                                                                        if (profile.user_account_lifeStyle_information?.user_lifestyle_number_of_children == null) {
                                                                            profileLifeStyleObject.put("user_lifestyle_number_of_children", "None")
                                                                        } else {
                                                                            profileLifeStyleObject.put("user_lifestyle_number_of_children", profile.user_account_lifeStyle_information?.user_lifestyle_number_of_children)
                                                                        }
                                                                        if (profile.user_account_lifeStyle_information?.user_lifestyle_have_pets == null) {
                                                                            profileLifeStyleObject.put("user_lifestyle_have_pets", "None")
                                                                        } else {
                                                                            profileLifeStyleObject.put("user_lifestyle_have_pets", profile.user_account_lifeStyle_information?.user_lifestyle_have_pets)
                                                                        }
                                                                        if (profile.user_account_lifeStyle_information?.user_lifestyle_pet_name == null) {
                                                                            profileLifeStyleObject.put("user_lifestyle_pet_name", "None")
                                                                        } else {
                                                                            profileLifeStyleObject.put("user_lifestyle_pet_name", profile.user_account_lifeStyle_information?.user_lifestyle_pet_name)
                                                                        }
                                                                        if (profile.user_account_lifeStyle_information?.user_lifestyle_occupation == null) {
                                                                            profileLifeStyleObject.put("user_lifestyle_occupation", "None")
                                                                        } else {
                                                                            profileLifeStyleObject.put("user_lifestyle_occupation", profile.user_account_lifeStyle_information?.user_lifestyle_occupation)
                                                                        }
                                                                        if (profile.user_account_lifeStyle_information?.user_lifestyle_employment_status == null) {
                                                                            profileLifeStyleObject.put("user_lifestyle_employment_status", "None")
                                                                        } else {
                                                                            profileLifeStyleObject.put("user_lifestyle_employment_status", profile.user_account_lifeStyle_information?.user_lifestyle_employment_status)
                                                                        }
                                                                        if (profile.user_account_lifeStyle_information?.user_lifestyle_living_situation == null) {
                                                                            profileLifeStyleObject.put("user_lifestyle_living_situation", "None")
                                                                        } else {
                                                                            profileLifeStyleObject.put("user_lifestyle_living_situation", profile.user_account_lifeStyle_information?.user_lifestyle_living_situation)
                                                                        }
                                                                        // The background fields follow the same rule: a null
                                                                        // background object yields all seven keys as "None".
                                                                        val profileBackgroundObject = JSONObject()
                                                                        if (profile.user_account_background_information?.user_background_nationality == null) {
                                                                            profileBackgroundObject.put("user_background_nationality", "None")
                                                                        } else {
                                                                            profileBackgroundObject.put("user_background_nationality", profile.user_account_background_information?.user_background_nationality)
                                                                        }
                                                                        if (profile.user_account_background_information?.user_background_education == null) {
                                                                            profileBackgroundObject.put("user_background_education", "None")
                                                                        } else {
                                                                            profileBackgroundObject.put("user_background_education", profile.user_account_background_information?.user_background_education)
                                                                        }
                                                                        if (profile.user_account_background_information?.user_background_language == null) {
                                                                            profileBackgroundObject.put("user_background_language", "None")
                                                                        } else {
                                                                            profileBackgroundObject.put("user_background_language", profile.user_account_background_information?.user_background_language)
                                                                        }
                                                                        if (profile.user_account_background_information?.user_background_english_ability == null) {
                                                                            profileBackgroundObject.put("user_background_english_ability", "None")
                                                                        } else {
                                                                            profileBackgroundObject.put("user_background_english_ability", profile.user_account_background_information?.user_background_english_ability)
                                                                        }
                                                                        if (profile.user_account_background_information?.user_background_french_ability == null) {
                                                                            profileBackgroundObject.put("user_background_french_ability", "None")
                                                                        } else {
                                                                            profileBackgroundObject.put("user_background_french_ability", profile.user_account_background_information?.user_background_french_ability)
                                                                        }
                                                                        if (profile.user_account_background_information?.user_background_religion == null) {
                                                                            profileBackgroundObject.put("user_background_religion", "None")
                                                                        } else {
                                                                            profileBackgroundObject.put("user_background_religion", profile.user_account_background_information?.user_background_religion)
                                                                        }
                                                                        if (profile.user_account_background_information?.user_background_star_sign == null) {
                                                                            profileBackgroundObject.put("user_background_star_sign", "None")
                                                                        } else {
                                                                            profileBackgroundObject.put("user_background_star_sign", profile.user_account_background_information?.user_background_star_sign)
                                                                        }
                                                                        // The location fields follow the same rule: a null
                                                                        // location object yields country, state and city as
                                                                        // "None".
                                                                        val profileLocationObject = JSONObject()
                                                                        if (profile.user_account_location_information?.user_account_location_country == null) {
                                                                            profileLocationObject.put("user_account_location_country", "None")
                                                                        } else {
                                                                            profileLocationObject.put("user_account_location_country", profile.user_account_location_information?.user_account_location_country)
                                                                        }
                                                                        if (profile.user_account_location_information?.user_account_location_state == null) {
                                                                            profileLocationObject.put("user_account_location_state", "None")
                                                                        } else {
                                                                            profileLocationObject.put("user_account_location_state", profile.user_account_location_information?.user_account_location_state)
                                                                        }
                                                                        if (profile.user_account_location_information?.user_account_location_city == null) {
                                                                            profileLocationObject.put("user_account_location_city", "None")
                                                                        } else {
                                                                            profileLocationObject.put("user_account_location_city", profile.user_account_location_information?.user_account_location_city)
                                                                        }
                                                                        // The nested parts are attached under fixed key
                                                                        // names. Readers of the cache must use
                                                                        // GalleryInformation, UserAppearance, UserLifestyle,
                                                                        // UserBackground and UserLocation.
                                                                        profileObject.put("GalleryInformation", profileGalleryArray)
                                                                        profileObject.put("UserAppearance", profileAppearanceObject)
                                                                        profileObject.put("UserLifestyle", profileLifeStyleObject)
                                                                        profileObject.put("UserBackground", profileBackgroundObject)
                                                                        profileObject.put("UserLocation", profileLocationObject)
                                                                        profilesArray.put(profileObject)
                                                                    }
                                                                    // The whole list is written as one JSON string under
                                                                    // "profile", replacing any earlier list in full
                                                                    // instead of merging with it.
                                                                    val sharedPreferences: SharedPreferences = this@SplashScreen.getSharedPreferences("Profiles", Context.MODE_PRIVATE)
                                                                    val editor: SharedPreferences.Editor = sharedPreferences.edit()
                                                                    editor.putString("profile", profilesArray.toString())
                                                                    editor.apply()
                                                                    Log.i(TAG, "Profiles information: ${profilesArray.length()}")
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                is Resource.Failure -> {
                                                }
                                                else -> {
                                                }
                                            }
                                        }
                                        // The fetch is only started here. The routing timer below
                                        // is posted right away and does not wait for the profiles
                                        // answer.
                                        accountsProfilesViewModel.getProfiles()
                                        // The walkthrough flag is read now, after the refresh, so
                                        // a value written elsewhere before this point is seen.
                                        val walkThroughStatus: SharedPreferences =
                                            this@SplashScreen.getSharedPreferences(
                                                "walkthrough",
                                                Context.MODE_PRIVATE
                                            )
                                        status = walkThroughStatus.getBoolean("status", false)

                                        // Routing table after 1000 ms. status false opens
                                        // Introduction. status true with loggedIn true opens Home.
                                        // status true with loggedIn false opens AuthActivity. For
                                        // example, a user who finished the walkthrough and is
                                        // logged in goes to Home. finish() removes this screen
                                        // from the back stack in each case.
                                        handler = Handler(Looper.getMainLooper())
                                        handler.postDelayed({
                                            if (!status) {
                                                startActivity(
                                                    Intent(
                                                        this@SplashScreen,
                                                        Introduction::class.java
                                                    )
                                                )
                                                finish()
                                            } else {
                                                if (loggedIn) {
                                                    startActivity(
                                                        Intent(
                                                            this@SplashScreen,
                                                            Home::class.java
                                                        )
                                                    )
                                                    finish()
                                                } else {
                                                    startActivity(
                                                        Intent(
                                                            this@SplashScreen,
                                                            AuthActivity::class.java
                                                        )
                                                    )
                                                    finish()
                                                }
                                            }
                                        }, 1000)
                                    }
                                    // Any other status (404: the refresh token is unknown)
                                    // leads to AuthActivity, skipping the walkthrough check,
                                    // after the same 1000 ms delay.
                                    else -> {
                                        handler = Handler(
                                            Looper.getMainLooper()
                                        )
                                        handler.postDelayed({
                                            startActivity(
                                                Intent(
                                                    this@SplashScreen,
                                                    AuthActivity::class.java
                                                )
                                            )
                                            finish()
                                        }, 1000)
                                    }
                                }
                            }
                            is Resource.Failure -> {
                                Log.i(TAG, "startApp: ")
                                // A failed refresh request leads to AuthActivity as well.
                                handler = Handler(Looper.getMainLooper())
                                handler.postDelayed({
                                    startActivity(Intent(this@SplashScreen, AuthActivity::class.java))
                                    finish()
                                }, 1000)
                            }
                        }
                    }
                    // The refresh token read in onCreate is sent, with "" when none was stored.
                    // The observer above receives the answer.
                    viewModelRefresh.refreshToken(refreshToken!!)
                }else{
                    // With no stored access token, the refresh and the profile fetch are skipped,
                    // and the same routing table applies after the same one-second delay.
                    val walkThroughStatus: SharedPreferences = this@SplashScreen.getSharedPreferences("walkthrough", Context.MODE_PRIVATE)
                    status = walkThroughStatus.getBoolean("status", false)

                    handler = Handler(Looper.getMainLooper())
                    handler.postDelayed({
                        if (!status){
                            startActivity(Intent(this@SplashScreen, Introduction::class.java))
                            finish()
                        }else{
                            if (loggedIn){
                                startActivity(Intent(this@SplashScreen, Home::class.java))
                                finish()
                            }else{
                                startActivity(Intent(this@SplashScreen, AuthActivity::class.java))
                                finish()
                            }
                        }
                    }, 1000)
                }
            }
        }else{
            // Offline, nothing is requested and started stays false, so a later checkUpdates from
            // onResume or from the retry button runs startApp again.
            relSplash.visibility = View.GONE
            linearNoInternet.visibility = View.VISIBLE
        }
    }

    /**
     * Builds the details view model around a client that carries accessToken, records the answer
     * it already holds, then starts a new request. ViewModelProvider hands back the existing
     * instance kept for this activity when there is one and ignores the new factory in that case,
     * so after a rotation the earlier view model and its client are reused.
     */
    private fun getUserInfo(accessToken:String) {

        factory = ViewModelsFactory(
            EmailUserDetailsRepository(
                TokenApiService().getRetrofit(
                    UserDetailsInterface::class.java,
                    accessToken
                )
            )
        )

        viewModel = ViewModelProvider(this, factory)[LoginUserDetailsViewModel::class.java]

        // This must be captured before getUserDetails() runs, so that it holds the earlier answer
        // and not the one this call produces.
        heldDetails = viewModel.detailsResponse.value
        viewModel.getUserDetails()

    }

    /**
     * Geocoder.getFromLocation blocks, so it runs on the IO dispatcher. It asks for at most one
     * address and may return an empty list, or null (also when the lookup fails).
     */
    suspend fun getAllGeocoderAddresses(lat: Double, lng: Double): List<Address>? {
        // IO thread
        return withContext(Dispatchers.IO) {
            // The geocoder uses the device's default locale, so the stored country name is in the
            // device's language.
            val geoCoder = Geocoder(this@SplashScreen, Locale.getDefault())
            try {
                geoCoder.getFromLocation(lat, lng, 1)
            } catch (e: IOException) {
                null
            }
        }
    }

    /**
     * Reads the last known location, looks up its country, stores it under "Country" in the
     * "Location" preferences, and then continues to checkUpdates. Without fine-location permission
     * it does nothing. When no last location exists, it only shows a toast and does not call
     * checkUpdates itself; the call in onResume carries the launch on.
     */
    private fun getMyCurrentLocation() {

        //check permissions
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            val task: Task<Location> = fusedLocationProviderClient.lastLocation
            task.addOnCompleteListener { task ->
                if (task.result != null){
                    val currentLatLng = LatLng(task.result.latitude, task.result.longitude)
                    // The coroutine runs on the main dispatcher, so the preference write and
                    // checkUpdates run on the UI thread, while the blocking lookup moves to IO
                    // inside getAllGeocoderAddresses.
                    CoroutineScope(Dispatchers.Main).launch {
                        val addresses = getAllGeocoderAddresses(task.result.latitude, task.result.longitude)
                        // A null or empty address list gives a null countryName. Putting a null
                        // string into SharedPreferences removes "Country" rather than storing a
                        // value.
                        val address = addresses?.firstOrNull()
                        val countryName = address?.countryName

                        Log.i(TAG, "getMyCurrentLocation: $addresses")
                        editUserLoc.putString("Country", countryName)
                        editUserLoc.apply()
                        checkUpdates()
                    }
                }else{
                    Toast.makeText(this@SplashScreen, "No Location", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * Asks for fine and coarse location together, in that order. The answer arrives in
     * onRequestPermissionsResult under REQUEST_CODE, which relies on this order when it reads
     * grantResults.
     */
    private fun requestLocPermission() {
        ActivityCompat.requestPermissions(
            this, arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ), REQUEST_CODE
        )
    }

    /**
     * Handles only the in-app update result. RESULT_OK starts the app. A cancel or any other code
     * asks Play again and restarts the immediate flow while an update is still on offer. When the
     * re-check finds no update, nothing here calls startApp; the checkUpdates in onResume
     * continues the launch.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == MY_REQUEST_CODE) {
            when (resultCode) {
                RESULT_OK -> {
                    startApp()
                }
                RESULT_CANCELED -> {
                    // User canceled the App Update, ask to update again
                    Log.e("MY_APP", "Update flow failed! Result code: $resultCode")
                    // If the update is cancelled or fails,
                    // you can request to start the update again.
                    val appUpdateManager = AppUpdateManagerFactory.create(this)
                    // The cancel path re-queries instead of reusing the earlier info object, so an
                    // update that is no longer available is not offered again.
                    val appUpdateInfoTask = appUpdateManager.appUpdateInfo
                    appUpdateInfoTask.addOnSuccessListener { result ->
                        // logic check update
                        if (
                            result.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                            result.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
                        ) {
                            Log.i(TAG, "checkUpdates: Failed update")
                            appUpdateManager.startUpdateFlowForResult(
                                result,
                                AppUpdateType.IMMEDIATE,
                                this@SplashScreen,
                                MY_REQUEST_CODE
                            )
                        }
                    }
                }
                else -> {
                    // Any other result code, such as a failed install, takes the same re-query
                    // path as a cancel.
                    Log.e("MY_APP", "Update flow failed! Result code: $resultCode")
                    // If the update is cancelled or fails,
                    // you can request to start the update again.
                    val appUpdateManager = AppUpdateManagerFactory.create(this)
                    val appUpdateInfoTask = appUpdateManager.appUpdateInfo
                    appUpdateInfoTask.addOnSuccessListener { result ->
                        // logic check update
                        if (
                            result.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                            result.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
                        ) {
                            Log.i(TAG, "checkUpdates: Failed update")
                            appUpdateManager.startUpdateFlowForResult(
                                result,
                                AppUpdateType.IMMEDIATE,
                                this,
                                MY_REQUEST_CODE
                            )
                        }
                    }
                }
            }
        } else {
            // Results with other request codes are only logged.
            Log.i(TAG, "onActivityResult: checked")
        }
    }

    /**
     * Continues after the location dialog. grantResults[0] is the fine-location answer, since
     * requestLocPermission asks for fine first. For example, [granted, denied] still reads the
     * location, while [denied, granted] stores "Unknown". An interrupted dialog gives an empty
     * array, whose size is not 2, so it stores "Unknown" too. Either way, checkUpdates follows,
     * directly or after the location lookup.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == REQUEST_CODE){
            if (grantResults.size == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                getMyCurrentLocation()
            }else{
                editUserLoc.putString("Country", "Unknown")
                editUserLoc.apply()
                checkUpdates()
            }
        }
    }

    /**
     * handler is lateinit and is set only once a navigation has been posted, which is why it is
     * checked before its callbacks are cleared.
     */
    override fun onDestroy() {
        super.onDestroy()
        // A navigation still waiting goes with this instance; one made again by a turn routes anew.
        if (::handler.isInitialized) handler.removeCallbacksAndMessages(null)
    }

    /**
     * This runs on every resume, including the first one right after onCreate and each return from
     * the permission dialog or the update screen. As a result, checkUpdates can run more than once
     * per launch, and startApp returns at once after its first online run. No connectivity check
     * is made here; startApp makes its own and shows the no-internet panel when offline.
     */
    override fun onResume() {
        super.onResume()
        checkUpdates()
    }

}
