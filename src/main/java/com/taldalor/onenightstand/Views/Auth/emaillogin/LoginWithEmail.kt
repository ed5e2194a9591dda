/*
 * Runs the email sign-in screen as a fragment. It validates the typed email and password, sends
 * them through EmailLoginViewModel, and branches on the status inside the reply. A 200 reply saves
 * the session tokens, fetches nearby profiles and caches them as one JSON array in the "Profiles"
 * preferences, then asks for the signed-in user's details. A successful details reply starts a
 * Firebase messaging token lookup that registers or updates the device token when needed, then
 * routes through the Verification host to profile setup, an inactive-account dialog, or the home
 * page after the user's details are saved. The progressDialog field is created by the click
 * handler and closed by whichever later step ends a path, and each later ViewModel is built inside
 * an earlier step's callback and keyed by the session token.
 */
package com.taldalor.onenightstand.Views.Auth.emaillogin

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController

import com.taldalor.onenightstand.ApiCall.DeviceInformation.UpdateDeviceInformationInterface
import com.taldalor.onenightstand.Apputils.observeNew
import com.taldalor.onenightstand.Models.AuthModels.models.EmailModels.EmailLoginModel
import com.taldalor.onenightstand.Models.DeviceModels.UpdateDeviceInformationModel
import com.taldalor.onenightstand.Models.UserAppearance.UserAppearanceModel
import com.taldalor.onenightstand.Models.UserBackground.UserBackgroundModel
import com.taldalor.onenightstand.Models.UserLifeStyle.UserLifeStyleModel
import com.taldalor.onenightstand.Models.UserLocation.UserLocationModel
import com.taldalor.onenightstand.Network.ApiService
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Network.TokenApiService
import com.taldalor.onenightstand.R
import com.taldalor.onenightstand.Repositories.DeviceInformation.UpdateDeviceInformationRepository
import com.taldalor.onenightstand.Repositories.Profile.NearbyAccountsProfilesRepository
import com.taldalor.onenightstand.Repositories.login.email.EmailLoginRepository
import com.taldalor.onenightstand.Repositories.login.email.EmailUserDetailsRepository
import com.taldalor.onenightstand.Room.AppDatabase
import com.taldalor.onenightstand.Viewmodels.DeviceInformation.UpdateDeviceInformationViewModel
import com.taldalor.onenightstand.Viewmodels.Login.email.EmailLoginViewModel
import com.taldalor.onenightstand.Viewmodels.Login.email.LoginUserDetailsViewModel
import com.taldalor.onenightstand.Viewmodels.Profile.NearbyAccountProfilesViewModel
import com.taldalor.onenightstand.Viewmodels.ViewModelsFactory
import com.taldalor.onenightstand.Views.Auth.emaillogin.interfaces.LoginInterface
import com.taldalor.onenightstand.Views.Auth.emaillogin.interfaces.UserDetailsInterface
import com.taldalor.onenightstand.Views.Auth.interfaces.Verification
import com.taldalor.onenightstand.Views.Home.Dashboard.Home.interfaces.NearbyAccountProfiles
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textview.MaterialTextView
import com.google.firebase.messaging.FirebaseMessaging
import com.zavadelivery.zavadelivery.AppUtils.InternetConnectionStatus

import java.text.SimpleDateFormat
import java.util.Date

import org.json.JSONArray
import org.json.JSONObject

/**
 * The host activity must implement Verification, because onAttach casts the context to it. Login,
 * nearby-profile, user-detail and device results are all handled in observer callbacks set up
 * here. Each callback may build the next ViewModel in this fragment's store, so the store can hold
 * the login model plus one profiles, one details and one device model per session token seen.
 */
class LoginWithEmail : Fragment() {

    /**
     * The tag passed to every Log.i call in this class.
     */
    private val TAG = "LoginActivity"
    /**
     * Set in onAttach from the host activity. The routing steps call go_to_profile_details and
     * go_to_home_page_layout on it, and onAttach runs before onCreate, so it is always set before
     * any request can finish.
     */
    private lateinit var go_to_home_layout: Verification
    /**
     * Assigned only inside the token listener in getUserInformation, when the device token must be
     * registered or updated. It is reassigned on each such run and fetched under the session
     * token, so it matches the token whose request is in flight.
     */
    private lateinit var viewModelDevice: UpdateDeviceInformationViewModel
    /**
     * Rebuilt next to viewModelDevice with a repository made for the current session token. The
     * provider calls it only when no device model is stored under that token yet.
     */
    private lateinit var factoryDevice: ViewModelsFactory
    /**
     * Assigned only in the login observer's 200 branch, after a token is known. Reading it before
     * then throws UninitializedPropertyAccessException, as with any lateinit.
     */
    private lateinit var accountsProfilesViewModel: NearbyAccountProfilesViewModel
    /**
     * The factory for accountsProfilesViewModel, rebuilt on every successful login with a
     * repository bound to that login's token.
     */
    private lateinit var factoryAccounts: ViewModelsFactory
    /**
     * View references bound in onViewCreated from fragment_login. They are reassigned whenever a
     * new view is created, and the click listener reads the two inputs only at click time.
     */
    private lateinit var button: MaterialButton
    private lateinit var emailInput: TextInputEditText
    private lateinit var passwordInput: TextInputEditText
    /**
     * Created once in onCreate, so the login ViewModel exists before onViewCreated subscribes to
     * loginResponse.
     */
    private lateinit var factory: ViewModelsFactory
    /**
     * Scoped to this fragment with no key, so the same instance, and its pending or last result,
     * survives recreation of the fragment's view.
     */
    private lateinit var emailLoginViewModel: EmailLoginViewModel
    /**
     * The anchor for every Snackbar in this class, including those raised by observers tied to the
     * activity rather than to the view.
     */
    private lateinit var coordinatorLayout: CoordinatorLayout
    /**
     * The link to the sign-up destination. It is bound in onViewCreated and carries nothing from
     * the form.
     */
    private lateinit var email_go_to_sign_up: MaterialTextView
    /**
     * The link to the password-reset destination, bound the same way as the sign-up link.
     */
    private lateinit var go_to_forgot_password: MaterialTextView
    /**
     * Assigned only by the sign-in click handler. An instance made while a login was out has none,
     * so every code path that dismisses or hides the dialog checks that it was made.
     */
    private lateinit var progressDialog: ProgressDialog
    /**
     * Set by getUserInformation each time it runs, and fetched under the session token. A second
     * login with a different token therefore gets a separate details model.
     */
    private lateinit var loggedUserViewModel: LoginUserDetailsViewModel
    /**
     * Rebuilt on each getUserInformation call with a repository made for that call's token.
     */
    private lateinit var userFactory: ViewModelsFactory
    /**
     * Built in onCreate. The sign-in click handler checks it before reading any field.
     */
    private lateinit var internetConnectionStatus: InternetConnectionStatus
    private lateinit var database: AppDatabase

    /**
     * Builds the login chain once per fragment instance: a service for LoginInterface, then
     * EmailLoginRepository, then the factory, then the ViewModel. requireContext() works here
     * because onAttach has already run. Because the chain is built here and not in onViewCreated,
     * a view that is recreated reuses the same login model.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        database = AppDatabase.getDatabase(requireContext())

        // getRetrofit is given only the interface here, with no token, unlike the later calls made
        // through TokenApiService once a session token exists.
        val apiService = ApiService().getRetrofit(LoginInterface::class.java)
        val repository = EmailLoginRepository(apiService)
        factory = ViewModelsFactory(repository)

        // With no key, ViewModelProvider returns the EmailLoginViewModel already stored for this
        // fragment if there is one. The factory is consulted only the first time, so building a
        // new factory on a later onCreate does not replace an existing model.
        emailLoginViewModel =
            ViewModelProvider(this, factory)[EmailLoginViewModel::class.java]

        // The connection checker keeps the fragment's context. Each sign-in click asks it for the
        // current state, so a change in connectivity between clicks is picked up.
        internetConnectionStatus = InternetConnectionStatus(requireContext())

    }

    /**
     * Supplies the fragment's view hierarchy. All view lookups happen later in onViewCreated, once
     * this view exists.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    /**
     * Binds the views, wires the two navigation links, subscribes to login results, and installs
     * the sign-in click handler. The subscription is made before the click listener exists, so no
     * login started from this view can finish before something is listening.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These ids must exist in fragment_login. Every later handler, including observers tied to
        // the activity, uses these fields for errors, input text and Snackbars.
        emailInput = view.findViewById(R.id.username_input)
        passwordInput = view.findViewById(R.id.password_input)
        button = view.findViewById(R.id.sign_in_button)
        email_go_to_sign_up = view.findViewById(R.id.email_login_sign_up_button)
        coordinatorLayout = view.findViewById(R.id.coordinatorLogin)
        go_to_forgot_password = view.findViewById(R.id.txtForgotPassword)

        // Navigates by destination id in the current nav graph. No argument is passed, so anything
        // already typed here is not carried to the sign-up screen.
        email_go_to_sign_up.setOnClickListener {
            findNavController().navigate(R.id.signup_with_email)
        }

        // Same pattern for the password-reset destination, again with no arguments.
        go_to_forgot_password.setOnClickListener {
            findNavController().navigate(R.id.forgotPassword)
        }

        // The observer is bound to this view and takes only the results that arrive after it is
        // made. The branch taken depends on the status inside the success value: 200 starts the
        // session, 401 goes to email verification, 400 reports bad credentials, and any other
        // status shows the server's message.
        emailLoginViewModel.loginResponse.observeNew(viewLifecycleOwner, Observer {

            when (it) {
                is Resource.Success -> {

                    // Logs the status and userId of every successful login reply before branching,
                    // including replies that reject the credentials.
                    Log.i(
                        TAG,
                        "onViewCreated logged status: ${it.value.status}  ${it.value.userId}"
                    )

                    // The branch is chosen by the status field in the body, not by the transport
                    // result. A reply wrapped in Resource.Success can still be a refused login,
                    // such as a 400.
                    when (it.value.status) {
                        200 -> {
                            //Go to home page
                            val sharedPreferences =
                                activity?.getSharedPreferences(
                                    "User", Context.MODE_PRIVATE
                                )
                            val editor = sharedPreferences!!.edit()
                            // The three keys are written together in one edit and saved by the
                            // single apply() below. If the server sends null for any of them,
                            // putString stores null for that key.
                            editor.putString("UserId", it.value.userId)
                            editor.putString("token", it.value.token)
                            editor.putString("refreshToken", it.value.refreshToken)
                            // apply() updates the in-memory preferences at once and writes to disk
                            // in the background. Any later read in this process, including the
                            // inactive-account and home paths, therefore sees the new token
                            // straight away.
                            editor.apply()

                            // The trimmed email also goes into the "IndividualDetails" file.
                            // Unlike the 401 branch, no "type" key is written here, so any earlier
                            // value under "type" stays.
                            val userEmailOrPhone =
                                activity?.getSharedPreferences("IndividualDetails", Context.MODE_PRIVATE)
                            val userEdit = userEmailOrPhone!!.edit()
                            userEdit.apply {
                                putString("email", emailInput.text.toString().trim()

                                )
                                // Inside the Kotlin apply block the receiver is the Editor. This
                                // bare apply() therefore resolves to the Editor's own member
                                // apply(), which wins over the scope function, and it saves the
                                // edit.
                                apply()
                            }

                            // A 200 reply is expected to carry a token. If it is null, the `!!`
                            // throws NullPointerException after the preferences above have already
                            // been saved and before the profiles request starts.
                            val userToken = it.value.token!!

                            // The nearby-profiles service is built with this login's token, so the
                            // request belongs to the new session and not to any earlier one.
                            val apiService = TokenApiService()
                                .getRetrofit(
                                    NearbyAccountProfiles::class.java,
                                    userToken
                                )
                            // The repository wraps that token-bound service. The factory below
                            // turns it into the profiles ViewModel.
                            val repositoryAccounts = NearbyAccountsProfilesRepository(
                                apiService
                            )

                            // A fresh factory on every successful login. The provider only calls
                            // it when no profiles model is stored under this token yet.
                            factoryAccounts = ViewModelsFactory(repositoryAccounts)

                            // The ViewModel is stored under the token, so a later login with
                            // another account gets one built with its own token.
                            accountsProfilesViewModel = ViewModelProvider(
                                this, factoryAccounts
                            )[userToken, NearbyAccountProfilesViewModel::class.java]

                            // Uses the activity as lifecycle owner, so this observer stays
                            // registered while the activity lives, not only while this view
                            // exists. It is registered before getProfiles() below starts the
                            // request.
                            accountsProfilesViewModel.profilesResponse.observe(
                                requireActivity(),
                                Observer { it ->

                                    when (it) {
                                        is Resource.Success -> {

                                            // The user-details request is chained to a successful
                                            // nearby-profiles response. It runs before that
                                            // response's status is even looked at. If the profiles
                                            // call ends in Resource.Failure, getUserInformation is
                                            // never called; the dialog closes and the user is asked
                                            // to try again.
                                            getUserInformation(userToken)

                                            // Only status 200 writes the cache. Any other status
                                            // in a Success body does nothing here beyond the
                                            // details request already started above.
                                            when (it.value.status) {
                                                200 -> {

                                                    // An empty or missing list skips the whole block,
                                                    // so nothing is written to the "Profiles"
                                                    // preferences and any array cached by an earlier
                                                    // login stays in place.
                                                    if ((it.value.profile?.size ?: 0) > 0) {

                                                        // Logs how many profiles arrived. The block is only
                                                        // entered when the list is non-null and has at least
                                                        // one entry.
                                                        Log.i(
                                                            TAG, "Found profiles: " +
                                                                    "${it.value.profile?.size}"
                                                        )

                                                        // Starts empty. The loop below adds one object per
                                                        // profile in server order, so with three profiles
                                                        // the array ends with length 3 and the log below
                                                        // prints 3.
                                                        val jsonArray = JSONArray()
                                                        if (jsonArray.length() == it.value.profile?.size) {
                                                        } else {

                                                            // The `!!` repeats the non-null guarantee already
                                                            // required above.
                                                            for (profile in it.value.profile!!) {
                                                                // The top-level fields of one profile. org.json's
                                                                // put removes a key when given a null object value.
                                                                // So an id, first or last name, email, picture URL,
                                                                // gender or online flag that arrives null leaves its
                                                                // key out, rather than storing "None" as the checked
                                                                // fields below do.
                                                                val jsonObject = JSONObject().apply {
                                                                    put("id", profile.id)
                                                                    put(
                                                                        "user_account_first_name",
                                                                        profile.user_account_first_name
                                                                    )
                                                                    put(
                                                                        "user_account_last_name",
                                                                        profile.user_account_last_name
                                                                    )
                                                                    // A null username is stored as the text "None". The
                                                                    // physical address, the extra gender detail, the
                                                                    // phone number and the birth date below follow the
                                                                    // same substitution, so those five keys are always
                                                                    // present in the cached object.
                                                                    if (profile.user_account_user_name == null) {
                                                                        put(
                                                                            "user_account_user_name",
                                                                            "None"
                                                                        )
                                                                    } else {
                                                                        put(
                                                                            "user_account_user_name",
                                                                            profile.user_account_user_name
                                                                        )
                                                                    }
                                                                    put(
                                                                        "user_account_email_address",
                                                                        profile.user_account_email_address
                                                                    )
                                                                    // Address follows the "None" rule: a null address
                                                                    // writes "None", otherwise the server value is
                                                                    // copied as is.
                                                                    if (profile.user_account_physical_address == null) {
                                                                        put(
                                                                            "user_account_physical_address",
                                                                            "None"
                                                                        )
                                                                    } else {
                                                                        put(
                                                                            "user_account_physical_address",
                                                                            profile.user_account_physical_address
                                                                        )
                                                                    }
                                                                    put(
                                                                        "user_account_profile_picture_url",
                                                                        profile.user_account_profile_picture_url
                                                                    )
                                                                    // The extra gender detail gets "None" when null,
                                                                    // independent of user_account_gender above, which
                                                                    // has no such fallback.
                                                                    if (profile.user_account_more_about_gender == null) {
                                                                        put(
                                                                            "user_account_more_about_gender",
                                                                            "None"
                                                                        )
                                                                    } else {
                                                                        put(
                                                                            "user_account_more_about_gender",
                                                                            profile.user_account_more_about_gender
                                                                        )
                                                                    }
                                                                    put(
                                                                        "user_account_gender",
                                                                        profile.user_account_gender
                                                                    )
                                                                    // Phone number: "None" when absent, so a reader of
                                                                    // the cache finds a string here in every case.
                                                                    if (profile.user_account_phone_number == null) {
                                                                        put(
                                                                            "user_account_phone_number",
                                                                            "None"
                                                                        )
                                                                    } else {
                                                                        put(
                                                                            "user_account_phone_number",
                                                                            profile.user_account_phone_number
                                                                        )
                                                                    }
                                                                    put(
                                                                        "user_account_is_online",
                                                                        profile.user_account_is_online
                                                                    )
                                                                    // Birth date is copied as the server sends it, or
                                                                    // "None". No date parsing or formatting happens in
                                                                    // this cache.
                                                                    if (profile.user_account_date_of_birth == null) {
                                                                        put(
                                                                            "user_account_date_of_birth",
                                                                            "None"
                                                                        )
                                                                    } else {
                                                                        put(
                                                                            "user_account_date_of_birth",
                                                                            profile.user_account_date_of_birth
                                                                        )
                                                                    }
                                                                    // Status and the show-gender flag get typed defaults
                                                                    // instead of "None": 0 for status and false for the
                                                                    // flag. Each key then always holds a number or a
                                                                    // boolean. For example, a profile with no status is
                                                                    // cached with "status": 0.
                                                                    if (profile.status == null) {
                                                                        put("status", 0)
                                                                    } else {
                                                                        put("status", profile.status)
                                                                    }
                                                                    // A null show-gender flag is cached as false, the
                                                                    // same value a profile that explicitly hides gender
                                                                    // would carry.
                                                                    if (profile.user_account_show_gender == null) {
                                                                        put(
                                                                            "user_account_show_gender",
                                                                            false
                                                                        )
                                                                    } else {
                                                                        put(
                                                                            "user_account_show_gender",
                                                                            profile.user_account_show_gender
                                                                        )
                                                                    }
                                                                }

                                                                //Gallery information
                                                                val galleryArray = JSONArray()
                                                                // galleryArray stays empty when the gallery list is
                                                                // null or has no items. It is still attached below,
                                                                // so every cached profile has a GalleryInformation
                                                                // array, possibly [].
                                                                if (profile.userAccountGalleryInformation != null) {

                                                                    if (profile.userAccountGalleryInformation!!.size > 0) {
                                                                        // Each gallery entry becomes its own small object.
                                                                        // Entries are visited in list order, so the cached
                                                                        // order matches the server's.
                                                                        for (gallery in profile.userAccountGalleryInformation!!) {
                                                                            val jsonObjectGallery =
                                                                                JSONObject().apply {

                                                                                    // The gallery id is put without a null check, so a
                                                                                    // null id drops the key from that entry.
                                                                                    put(
                                                                                        "id",
                                                                                        gallery.id
                                                                                    )

                                                                                    // Picture URL and its id fall back to "None". The
                                                                                    // owner id below falls back to an empty string
                                                                                    // instead, so the two fallbacks are not
                                                                                    // interchangeable for readers of the cache.
                                                                                    if (gallery.userAccountPictureUrl == null) {
                                                                                        put(
                                                                                            "user_account_picture_url",
                                                                                            "None"
                                                                                        )
                                                                                    } else {
                                                                                        put(
                                                                                            "user_account_picture_url",
                                                                                            gallery.userAccountPictureUrl
                                                                                        )
                                                                                    }

                                                                                    if (gallery.userAccountPictureUrlId == null) {
                                                                                        put(
                                                                                            "user_account_picture_url_Id",
                                                                                            "None"
                                                                                        )
                                                                                    } else {
                                                                                        put(
                                                                                            "user_account_picture_url_Id",
                                                                                            gallery.userAccountPictureUrlId
                                                                                        )
                                                                                    }

                                                                                    // A null owner id becomes an empty string, unlike
                                                                                    // the "None" used for the two URL fields above.
                                                                                    if (gallery.userAccountInformationId == null) {
                                                                                        put(
                                                                                            "user_account_information_Id",
                                                                                            ""
                                                                                        )
                                                                                    } else {
                                                                                        put(
                                                                                            "user_account_information_Id",
                                                                                            gallery.userAccountInformationId
                                                                                        )
                                                                                    }
                                                                                }

                                                                            // The gallery entry is appended only after all three
                                                                            // of its keys are set.
                                                                            galleryArray.put(
                                                                                jsonObjectGallery
                                                                            )
                                                                        }
                                                                    }
                                                                }


                                                                //Appearance information
                                                                val jsonObjectAppearance =
                                                                    JSONObject().apply {

                                                                        // The safe call means a missing appearance block and
                                                                        // a missing single field take the same path. With no
                                                                        // block at all, each of the eight appearance keys in
                                                                        // this object is set to "None".
                                                                        if (profile.user_account_appearance_information?.user_appearance_hair_color == null) {
                                                                            put(
                                                                                "user_appearance_hair_color",
                                                                                "None"
                                                                            )
                                                                        } else {
                                                                            put(
                                                                                "user_appearance_hair_color",
                                                                                profile.user_account_appearance_information?.user_appearance_hair_color
                                                                            )
                                                                        }

                                                                        // Eye color follows the same rule; the value is
                                                                        // copied only when both the block and the field are
                                                                        // present.
                                                                        if (profile.user_account_appearance_information?.user_appearance_eye_color == null) {
                                                                            put(
                                                                                "user_appearance_eye_color",
                                                                                "None"
                                                                            )
                                                                        } else {
                                                                            put(
                                                                                "user_appearance_eye_color",
                                                                                profile.user_account_appearance_information?.user_appearance_eye_color
                                                                            )
                                                                        }

                                                                        // Height is copied as the server sends it, with no
                                                                        // unit conversion, or "None".
                                                                        if (profile.user_account_appearance_information?.user_appearance_height == null) {
                                                                            put(
                                                                                "user_appearance_height",
                                                                                "None"
                                                                            )
                                                                        } else {
                                                                            put(
                                                                                "user_appearance_height",
                                                                                profile.user_account_appearance_information?.user_appearance_height
                                                                            )
                                                                        }

                                                                        // Weight, like height, is stored unchanged, or
                                                                        // "None".
                                                                        if (profile.user_account_appearance_information?.user_appearance_weight == null) {
                                                                            put(
                                                                                "user_appearance_weight",
                                                                                "None"
                                                                            )
                                                                        } else {
                                                                            put(
                                                                                "user_appearance_weight",
                                                                                profile.user_account_appearance_information?.user_appearance_weight
                                                                            )
                                                                        }

                                                                        // Body type: "None" when the block or field is
                                                                        // missing.
                                                                        if (profile.user_account_appearance_information?.user_appearance_body_type == null) {
                                                                            put(
                                                                                "user_appearance_body_type",
                                                                                "None"
                                                                            )
                                                                        } else {
                                                                            put(
                                                                                "user_appearance_body_type",
                                                                                profile.user_account_appearance_information?.user_appearance_body_type
                                                                            )
                                                                        }

                                                                        // Ethnicity: the same two-level null check as the
                                                                        // other appearance keys.
                                                                        if (profile.user_account_appearance_information?.user_appearance_ethnicity == null) {
                                                                            put(
                                                                                "user_appearance_ethnicity",
                                                                                "None"
                                                                            )
                                                                        } else {
                                                                            put(
                                                                                "user_appearance_ethnicity",
                                                                                profile.user_account_appearance_information?.user_appearance_ethnicity
                                                                            )
                                                                        }

                                                                        // Body art: "None" fallback, otherwise copied.
                                                                        if (profile.user_account_appearance_information?.user_appearance_body_art == null) {
                                                                            put(
                                                                                "user_appearance_body_art",
                                                                                "None"
                                                                            )
                                                                        } else {
                                                                            put(
                                                                                "user_appearance_body_art",
                                                                                profile.user_account_appearance_information?.user_appearance_body_art
                                                                            )
                                                                        }

                                                                        // The consideration value is cached here under its
                                                                        // long name. getUserInformation saves the same field
                                                                        // in "User" under the short key "appearance".
                                                                        if (profile.user_account_appearance_information?.user_appearance_consideration == null) {
                                                                            put(
                                                                                "user_appearance_consideration",
                                                                                "None"
                                                                            )
                                                                        } else {
                                                                            put(
                                                                                "user_appearance_consideration",
                                                                                profile.user_account_appearance_information?.user_appearance_consideration
                                                                            )
                                                                        }

                                                                    }


                                                                //Lifestyle information
                                                                val jsonObjectLifeStyle =
                                                                    JSONObject().apply {

                                                                        // Same rule for the lifestyle block. Ten keys are
                                                                        // written, each "None" when either the block or that
                                                                        // field is missing.
                                                                        if (profile.user_account_lifeStyle_information?.user_lifestyle_drinking == null) {
                                                                            put(
                                                                                "user_lifestyle_drinking",
                                                                                "None"
                                                                            )
                                                                        } else {
                                                                            put(
                                                                                "user_lifestyle_drinking",
                                                                                profile.user_account_lifeStyle_information?.user_lifestyle_drinking
                                                                            )
                                                                        }

                                                                        // The smoke value keeps its server name here, while
                                                                        // the "User" preferences later store it as
                                                                        // "smoking".
                                                                        if (profile.user_account_lifeStyle_information?.user_lifestyle_smoke == null) {
                                                                            put(
                                                                                "user_lifestyle_smoke",
                                                                                "None"
                                                                            )
                                                                        } else {
                                                                            put(
                                                                                "user_lifestyle_smoke",
                                                                                profile.user_account_lifeStyle_information?.user_lifestyle_smoke
                                                                            )
                                                                        }

                                                                        // Marital status: "None" fallback.
                                                                        if (profile.user_account_lifeStyle_information?.user_lifestyle_marital_status == null) {
                                                                            put(
                                                                                "user_lifestyle_marital_status",
                                                                                "None"
                                                                            )
                                                                        } else {
                                                                            put(
                                                                                "user_lifestyle_marital_status",
                                                                                profile.user_account_lifeStyle_information?.user_lifestyle_marital_status
                                                                            )
                                                                        }

                                                                        // have_children and number_of_children are separate
                                                                        // keys, and each falls back to "None" on its own.
                                                                        if (profile.user_account_lifeStyle_information?.user_lifestyle_have_children == null) {
                                                                            put(
                                                                                "user_lifestyle_have_children",
                                                                                "None"
                                                                            )
                                                                        } else {
                                                                            put(
                                                                                "user_lifestyle_have_children",
                                                                                profile.user_account_lifeStyle_information?.user_lifestyle_have_children
                                                                            )
                                                                        }

                                                                        // number_of_children and pet_name are cached here,
                                                                        // but they are not among the keys getUserInformation
                                                                        // writes to the "User" preferences.
                                                                        if (profile.user_account_lifeStyle_information?.user_lifestyle_number_of_children == null) {
                                                                            put(
                                                                                "user_lifestyle_number_of_children",
                                                                                "None"
                                                                            )
                                                                        } else {
                                                                            put(
                                                                                "user_lifestyle_number_of_children",
                                                                                profile.user_account_lifeStyle_information?.user_lifestyle_number_of_children
                                                                            )
                                                                        }

                                                                        // Pets flag: "None" when absent. A present value is
                                                                        // copied with whatever type the model gives it.
                                                                        if (profile.user_account_lifeStyle_information?.user_lifestyle_have_pets == null) {
                                                                            put(
                                                                                "user_lifestyle_have_pets",
                                                                                "None"
                                                                            )
                                                                        } else {
                                                                            put(
                                                                                "user_lifestyle_have_pets",
                                                                                profile.user_account_lifeStyle_information?.user_lifestyle_have_pets
                                                                            )
                                                                        }

                                                                        // The pet name is kept in the profile cache only.
                                                                        if (profile.user_account_lifeStyle_information?.user_lifestyle_pet_name == null) {
                                                                            put(
                                                                                "user_lifestyle_pet_name",
                                                                                "None"
                                                                            )
                                                                        } else {
                                                                            put(
                                                                                "user_lifestyle_pet_name",
                                                                                profile.user_account_lifeStyle_information?.user_lifestyle_pet_name
                                                                            )
                                                                        }

                                                                        // Occupation: "None" fallback.
                                                                        if (profile.user_account_lifeStyle_information?.user_lifestyle_occupation == null) {
                                                                            put(
                                                                                "user_lifestyle_occupation",
                                                                                "None"
                                                                            )
                                                                        } else {
                                                                            put(
                                                                                "user_lifestyle_occupation",
                                                                                profile.user_account_lifeStyle_information?.user_lifestyle_occupation
                                                                            )
                                                                        }

                                                                        // Employment status: "None" fallback, later saved
                                                                        // for the signed-in user as "employment".
                                                                        if (profile.user_account_lifeStyle_information?.user_lifestyle_employment_status == null) {
                                                                            put(
                                                                                "user_lifestyle_employment_status",
                                                                                "None"
                                                                            )
                                                                        } else {
                                                                            put(
                                                                                "user_lifestyle_employment_status",
                                                                                profile.user_account_lifeStyle_information?.user_lifestyle_employment_status
                                                                            )
                                                                        }

                                                                        // Living situation, the last of the ten lifestyle
                                                                        // keys, is saved for the signed-in user as "living".
                                                                        if (profile.user_account_lifeStyle_information?.user_lifestyle_living_situation == null) {
                                                                            put(
                                                                                "user_lifestyle_living_situation",
                                                                                "None"
                                                                            )
                                                                        } else {
                                                                            put(
                                                                                "user_lifestyle_living_situation",
                                                                                profile.user_account_lifeStyle_information?.user_lifestyle_living_situation
                                                                            )
                                                                        }

                                                                    }


                                                                //Background information
                                                                val jsonObjectBackground =
                                                                    JSONObject().apply {

                                                                        // Background block: seven keys, each "None" when the
                                                                        // block or field is missing. The nationality through
                                                                        // star sign order here matches the order of the
                                                                        // "User" writes in getUserInformation.
                                                                        if (profile.user_account_background_information?.user_background_nationality == null) {
                                                                            put(
                                                                                "user_background_nationality",
                                                                                "None"
                                                                            )
                                                                        } else {
                                                                            put(
                                                                                "user_background_nationality",
                                                                                profile.user_account_background_information?.user_background_nationality
                                                                            )
                                                                        }

                                                                        // Education: "None" fallback.
                                                                        if (profile.user_account_background_information?.user_background_education == null) {
                                                                            put(
                                                                                "user_background_education",
                                                                                "None"
                                                                            )
                                                                        } else {
                                                                            put(
                                                                                "user_background_education",
                                                                                profile.user_account_background_information?.user_background_education
                                                                            )
                                                                        }

                                                                        // Language: "None" fallback.
                                                                        if (profile.user_account_background_information?.user_background_language == null) {
                                                                            put(
                                                                                "user_background_language",
                                                                                "None"
                                                                            )
                                                                        } else {
                                                                            put(
                                                                                "user_background_language",
                                                                                profile.user_account_background_information?.user_background_language
                                                                            )
                                                                        }

                                                                        // The English ability value is saved for the
                                                                        // signed-in user under the short key "english".
                                                                        if (profile.user_account_background_information?.user_background_english_ability == null) {
                                                                            put(
                                                                                "user_background_english_ability",
                                                                                "None"
                                                                            )
                                                                        } else {
                                                                            put(
                                                                                "user_background_english_ability",
                                                                                profile.user_account_background_information?.user_background_english_ability
                                                                            )
                                                                        }

                                                                        // The French ability value is saved for the
                                                                        // signed-in user under "french".
                                                                        if (profile.user_account_background_information?.user_background_french_ability == null) {
                                                                            put(
                                                                                "user_background_french_ability",
                                                                                "None"
                                                                            )
                                                                        } else {
                                                                            put(
                                                                                "user_background_french_ability",
                                                                                profile.user_account_background_information?.user_background_french_ability
                                                                            )
                                                                        }

                                                                        // Religion: "None" fallback.
                                                                        if (profile.user_account_background_information?.user_background_religion == null) {
                                                                            put(
                                                                                "user_background_religion",
                                                                                "None"
                                                                            )
                                                                        } else {
                                                                            put(
                                                                                "user_background_religion",
                                                                                profile.user_account_background_information?.user_background_religion
                                                                            )
                                                                        }

                                                                        // Star sign: "None" fallback. It is the last
                                                                        // background key.
                                                                        if (profile.user_account_background_information?.user_background_star_sign == null) {
                                                                            put(
                                                                                "user_background_star_sign",
                                                                                "None"
                                                                            )
                                                                        } else {
                                                                            put(
                                                                                "user_background_star_sign",
                                                                                profile.user_account_background_information?.user_background_star_sign
                                                                            )
                                                                        }

                                                                    }


                                                                //Location information
                                                                val jsonObjectLocation =
                                                                    JSONObject().apply {

                                                                        // Location block: three keys, country, state and
                                                                        // city, each "None" when missing.
                                                                        if (profile.user_account_location_information?.user_account_location_country == null) {
                                                                            put(
                                                                                "user_account_location_country",
                                                                                "None"
                                                                            )
                                                                        } else {
                                                                            put(
                                                                                "user_account_location_country",
                                                                                profile.user_account_location_information?.user_account_location_country
                                                                            )
                                                                        }

                                                                        // State: "None" fallback.
                                                                        if (profile.user_account_location_information?.user_account_location_state == null) {
                                                                            put(
                                                                                "user_account_location_state",
                                                                                "None"
                                                                            )
                                                                        } else {
                                                                            put(
                                                                                "user_account_location_state",
                                                                                profile.user_account_location_information?.user_account_location_state
                                                                            )
                                                                        }

                                                                        // City: "None" fallback.
                                                                        if (profile.user_account_location_information?.user_account_location_city == null) {
                                                                            put(
                                                                                "user_account_location_city",
                                                                                "None"
                                                                            )
                                                                        } else {
                                                                            put(
                                                                                "user_account_location_city",
                                                                                profile.user_account_location_information?.user_account_location_city
                                                                            )
                                                                        }

                                                                    }


                                                                // The five nested parts are attached after the
                                                                // top-level fields. Every cached profile therefore
                                                                // has the keys GalleryInformation, UserAppearance,
                                                                // UserLifestyle, UserBackground and UserLocation,
                                                                // even when their contents are all "None" or empty.
                                                                jsonObject.put(
                                                                    "GalleryInformation",
                                                                    galleryArray
                                                                )

                                                                // Appearance is nested under "UserAppearance", not
                                                                // spread into the top level, so its keys cannot
                                                                // clash with top-level ones.
                                                                jsonObject.put(
                                                                    "UserAppearance",
                                                                    jsonObjectAppearance
                                                                )

                                                                // The lifestyle object is nested under
                                                                // "UserLifestyle", with a lower-case s.
                                                                jsonObject.put(
                                                                    "UserLifestyle",
                                                                    jsonObjectLifeStyle
                                                                )

                                                                // The background object is nested under
                                                                // "UserBackground".
                                                                jsonObject.put(
                                                                    "UserBackground",
                                                                    jsonObjectBackground
                                                                )

                                                                // The location object is nested under
                                                                // "UserLocation".
                                                                jsonObject.put(
                                                                    "UserLocation",
                                                                    jsonObjectLocation
                                                                )

                                                                // The profile goes into the array only once all its
                                                                // nested parts are attached.
                                                                jsonArray.put(jsonObject)
                                                            }

                                                            // The whole list is stored as one JSON string under
                                                            // "profile" in the "Profiles" file, replacing any
                                                            // earlier string. The `!!` again needs an attached
                                                            // activity.
                                                            val sharedPreferences =
                                                                activity?.getSharedPreferences(
                                                                    "Profiles", Context.MODE_PRIVATE
                                                                )
                                                            // The edit holds a single key. With two profiles,
                                                            // the saved value is a string of the form
                                                            // [{...},{...}].
                                                            sharedPreferences!!.edit().apply {

                                                                putString(
                                                                    "profile",
                                                                    jsonArray.toString()
                                                                )

                                                                // As in the login branch, this bare apply() inside
                                                                // the scope block is the Editor's own apply().
                                                                apply()
                                                            }

                                                            // Logs the array length, which after the loop equals
                                                            // the number of profiles the server returned.
                                                            Log.i(
                                                                TAG,
                                                                "Profiles information: ${jsonArray.length()}"
                                                            )

                                                        }

                                                    }

                                                }
                                            }

                                        }
                                        is Resource.Failure -> {
                                            if (::progressDialog.isInitialized) progressDialog.dismiss()
                                            // The text matches the login Failure message. The
                                            // inputs are left as they are, so the user can press
                                            // sign-in again.
                                            Snackbar.make(coordinatorLayout, "Error, try again", Snackbar.LENGTH_LONG)
                                                .show()
                                        }
                                    }

                                }
                            )

                            // Starts the profiles request. Its result reaches the observer
                            // registered just above.
                            accountsProfilesViewModel.getProfiles()

                        }
                        // 401 is treated as an unverified account. The email and the identifier
                        // type "Email" are stored before navigating.
                        401 -> {
                            // The dialog is closed before leaving the screen, so it does not stay
                            // over the verification destination.
                            if (::progressDialog.isInitialized) progressDialog.dismiss()
                            //Go to verification page
                            val userEmailOrPhone =
                                activity?.getSharedPreferences("IndividualDetails", Context.MODE_PRIVATE)
                            val userEdit = userEmailOrPhone!!.edit()
                            userEdit.apply {
                                putString("email", emailInput.text.toString().trim())
                                putString("type", "Email")
                                apply()
                            }

                            // No arguments are passed. The email reaches the next screen only
                            // through the "IndividualDetails" preferences written just above.
                            findNavController().navigate(R.id.emailVerification)

                        }
                        400 -> {
                            // A 400 reply leaves the typed values in place. Only the dialog
                            // closes, and the Snackbar explains why.
                            if (::progressDialog.isInitialized) progressDialog.dismiss()
                            Snackbar.make(coordinatorLayout, "Wrong email or password", Snackbar.LENGTH_LONG)
                                .show()
                        }
                        else -> {
                            // Any other status, for example 500, also closes the dialog and stays
                            // on this screen.
                            if (::progressDialog.isInitialized) progressDialog.dismiss()
                            // The server's message is inserted through a string template, so a
                            // null message shows as the literal text "null".
                            Snackbar.make(coordinatorLayout, "${it.value.message}", Snackbar.LENGTH_LONG)
                                .show()
                        }
                    }


                }
                is Resource.Failure -> {
                    // A transport-level failure of the login call gets a generic message. No field
                    // errors are set and nothing is written to preferences.
                    if (::progressDialog.isInitialized) progressDialog.dismiss()
                    Snackbar.make(coordinatorLayout, "Error, try again", Snackbar.LENGTH_LONG)
                        .show()
                }
            }

        })

        // Each click hides the keyboard, checks connectivity, then validates the email before the
        // password. Only when all of these pass is a dialog shown and the request sent.
        button.setOnClickListener {

            // requireActivity() throws if the fragment is no longer attached, which cannot happen
            // while its button is on screen and receiving clicks.
            val inputMethodManager =
                requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // The first hide uses the fragment root's window token, so the keyboard closes even
            // when connectivity or validation stops the attempt.
            inputMethodManager.hideSoftInputFromWindow(requireView().windowToken, 0)

            // A request is sent only when isConnected() returns true. Otherwise the user sees a
            // toast, no field errors are set and no dialog is created.
            if (internetConnectionStatus.isConnected()) {
                // Both values are trimmed, so spaces at either end never reach the server. For
                // example, a password typed as " pass1 " is sent as "pass1".
                val email = emailInput.text.toString().trim()
                val password = passwordInput.text.toString().trim()

                // TextUtils.isEmpty on the trimmed text treats a field of only spaces as empty.
                // The email is checked first, and when it is empty the password is not looked at,
                // so at most one error shows per click.
                if (TextUtils.isEmpty(email)) {
                    emailInput.error = "Email Required"
                } else {
                    if (TextUtils.isEmpty(password)) {
                        // The error is only set here, never cleared in this handler. The input
                        // widget clears its own error when the text changes.
                        passwordInput.error = "Password Required"
                    } else {

                        // A second hide, this time with the clicked button's window token, just
                        // before the dialog appears.
                        val inputMethodManager =
                            activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        inputMethodManager.hideSoftInputFromWindow(it.windowToken, 0)

                        // A new dialog is created on every sign-in attempt that passes validation.
                        // The 401, 400, other-status and Failure branches of the login observer dismiss
                        // this field.
                        progressDialog = ProgressDialog(activity)
                        // setContentView comes after show() because the dialog installs its own
                        // layout the first time it is shown, which would replace a view set
                        // earlier.
                        progressDialog.show()
                        progressDialog.setContentView(
                            R.layout.verifying_layout
                        )
                        // The transparent window background leaves only verifying_layout visible,
                        // without the default dialog frame. window is null-safe here, so a dialog
                        // with no window simply keeps its default look.
                        progressDialog.window?.setBackgroundDrawableResource(
                            android.R.color.transparent
                        )

                        // Builds the request body. The phone number is sent as an empty string,
                        // and sd_login_with carries a fixed value set by this email form.
                        val emailLoginModel = EmailLoginModel().apply {
                            user_account_email_address =
                                email
                            user_account_password =
                                password
                            user_account_phone_number = ""
                            sd_login_with = "sd_email_address"
                        }

                        // Starts the login call. The result returns through loginResponse to the
                        // observer above, which takes over the dialog from here.
                        emailLoginViewModel.loginUser(
                            emailLoginModel
                        )

                    }
                }

            } else {
                // With no connection, the dialog is never created and no request is made. The
                // toast uses the activity as its context.
                Toast.makeText(
                    activity,
                    "No internet connection",
                    Toast.LENGTH_LONG
                ).show()
            }

        }

    }

    /**
     * Fetches the signed-in user's details with the session token and drives the rest of sign-in
     * from the reply. On 200 it gets the Firebase messaging token, syncs it with the user's device
     * record, then routes through the host activity. It is called from the profiles observer on
     * each Success value that observer receives. Every path that ends in a failed or non-200 reply
     * hides the dialog, except a failed or empty token lookup, which only logs.
     */
    private fun getUserInformation(userToken: String) {

        // A separate service for each call, bound to the token passed in, so each login's detail
        // request carries its own session.
        val apiService = TokenApiService()
            .getRetrofit(
                UserDetailsInterface::class.java,
                userToken
            )
        // The repository wraps that service; the factory below builds the details model from it.
        val repository = EmailUserDetailsRepository(
            apiService
        )

        userFactory = ViewModelsFactory(repository)

        // Stored under the token, like the nearby-profiles model, so each login uses the repository
        // built above with its own userToken.
        loggedUserViewModel = ViewModelProvider(
            this,
            userFactory
        )[userToken, LoginUserDetailsViewModel::class.java]

        // Observed with the activity as owner, like the profiles observer. It is registered before
        // getUserDetails() at the end starts the request.
        loggedUserViewModel.detailsResponse.observe(
            requireActivity(),
            Observer {

                when (it) {
                    is Resource.Success -> {

                        // Statuses other than 200 go to the else branch at the end, which hides
                        // the dialog and shows no message.
                        when (it.value.status) {

                            200 -> {

                                // Captured once here, so the nested token and device callbacks all
                                // read this same reply even though they run later.
                                val user = it.value
                                Log.i(TAG, "getUserInformation: $user")

                                // FirebaseMessaging's token is a Task. Its listener runs when the
                                // task finishes, on the main thread by default, which lets it
                                // touch the fragment, the dialog and the preferences directly.
                                FirebaseMessaging.getInstance()
                                    .token
                                    .addOnCompleteListener {

                                        // If the task fails, only "onCreate: Error" is logged
                                        // further down. The dialog is left showing and no routing
                                        // happens.
                                        if (it.isSuccessful) {

                                            if (it.result != null) {
                                                // Three cases follow. If there is no device record,
                                                // the token is registered. If the
                                                // stored token differs, it is updated (below). If
                                                // the stored token matches, the update request is
                                                // skipped and the routing runs at once.
                                                if (user.user_account_device_master_information != null) {
                                                    // Here `it` is the token Task, so it.result is the
                                                    // device token, compared as text with the stored
                                                    // one. With stored "A" and current "A" the update is
                                                    // skipped; with stored "A" and current "B", "B" is
                                                    // sent.
                                                    if (it.result.toString() != user.user_account_device_master_information!!.user_account_device_token_information) {

                                                        // The update service is bound to the session token,
                                                        // so the new device token is recorded against this
                                                        // user.
                                                        val apiService = TokenApiService()
                                                            .getRetrofit(
                                                                UpdateDeviceInformationInterface::class.java,
                                                                userToken
                                                            )
                                                        val repository = UpdateDeviceInformationRepository(
                                                            apiService
                                                        )

                                                        // A new factory per update. It is only used if no
                                                        // device model is stored under this session token
                                                        // yet.
                                                        factoryDevice = ViewModelsFactory(repository)

                                                        // Inside this listener lambda, `this` is still the
                                                        // fragment, because a Kotlin lambda has no receiver
                                                        // of its own. The device ViewModel is therefore
                                                        // scoped to the fragment's store, under the token.
                                                        viewModelDevice = ViewModelProvider(
                                                            this, factoryDevice
                                                        )[userToken, UpdateDeviceInformationViewModel::class.java]

                                                        // Registered before updateDeviceInformation() below
                                                        // starts the request, and tied to the activity like
                                                        // the other observers.
                                                        viewModelDevice.deviceInformation.observe(
                                                            requireActivity(),
                                                            Observer {
                                                                when (it) {
                                                                    is Resource.Success -> {

                                                                        // Any Success hides the dialog first, whatever its
                                                                        // status. Only 200 goes on to route; any other
                                                                        // status leaves the user on this screen.
                                                                        if (::progressDialog.isInitialized) progressDialog.hide()

                                                                        when (it.value.status) {
                                                                            200 -> {
                                                                                // A null first name sends the user to profile setup
                                                                                // before the active flag is checked, so an
                                                                                // incomplete profile never sees the inactive
                                                                                // warning.
                                                                                if (user.userAccountFirstName == null) {
                                                                                    go_to_home_layout.go_to_profile_details()
                                                                                } else {

                                                                                    // userIsActive is compared with false, so a null
                                                                                    // flag takes the same path as true and the session
                                                                                    // is saved.
                                                                                    if (user.userIsActive == false) {
                                                                                        showInactiveAccountWarning()
                                                                                    } else {

                                                                                        // Each missing info block is replaced with an empty
                                                                                        // model, so the field reads below never fail on a
                                                                                        // null block. A null field inside a model is stored
                                                                                        // as empty text.
                                                                                        val appearance =
                                                                                            user.user_account_appearance_information
                                                                                                ?: UserAppearanceModel()
                                                                                        val location =
                                                                                            user.user_account_location_information
                                                                                                ?: UserLocationModel()
                                                                                        val background =
                                                                                            user.user_account_background_information
                                                                                                ?: UserBackgroundModel()
                                                                                        val lifestyle =
                                                                                            user.user_account_lifeStyle_information
                                                                                                ?: UserLifeStyleModel()

                                                                                        // Opens the same "User" file that already holds
                                                                                        // UserId and the tokens from the login step. This
                                                                                        // editor adds keys to it and does not clear it.
                                                                                        val sharedPreferences =
                                                                                            activity?.getSharedPreferences(
                                                                                                "User",
                                                                                                Context.MODE_PRIVATE
                                                                                            )
                                                                                        val editor =
                                                                                            sharedPreferences!!.edit()
                                                                                        // loggedIn is set only on the paths that end at the
                                                                                        // home page, and only in this same edit as the
                                                                                        // profile fields.
                                                                                        editor.putBoolean(
                                                                                            "loggedIn",
                                                                                            true
                                                                                        )
                                                                                        // A null username, email or phone is stored as a
                                                                                        // readable placeholder sentence. Other null fields
                                                                                        // are stored as empty text.
                                                                                        if (user.userAccountUserName == null) {
                                                                                            editor.putString(
                                                                                                "username",
                                                                                                "Nickname Unset"
                                                                                            )
                                                                                        } else {
                                                                                            editor.putString(
                                                                                                "username",
                                                                                                user.userAccountUserName.orEmpty()
                                                                                            )
                                                                                        }
                                                                                        // This branch only runs when the first name is
                                                                                        // non-null, but the last name can still arrive as
                                                                                        // null and be stored as empty text.
                                                                                        editor.putString(
                                                                                            "firstname",
                                                                                            user.userAccountFirstName.orEmpty()
                                                                                        )
                                                                                        editor.putString(
                                                                                            "lastname",
                                                                                            user.userAccountLastName.orEmpty()
                                                                                        )

                                                                                        if (user.userAccountEmailAddress == null) {
                                                                                            editor.putString(
                                                                                                "email",
                                                                                                "Email address Unset"
                                                                                            )
                                                                                        } else {
                                                                                            editor.putString(
                                                                                                "email",
                                                                                                user.userAccountEmailAddress.orEmpty()
                                                                                            )
                                                                                        }

                                                                                        // "image" is always written, empty when there is
                                                                                        // no picture. "user_account_profile_picture_url" is
                                                                                        // written only when a picture exists, so a null
                                                                                        // picture leaves that key holding whatever an
                                                                                        // earlier session stored.
                                                                                        editor.putString(
                                                                                            "image",
                                                                                            user.userAccountProfilePictureUrl.orEmpty()
                                                                                        )
                                                                                        if (user.userAccountPhoneNumber == null) {
                                                                                            editor.putString(
                                                                                                "phone",
                                                                                                "Phone number Unset"
                                                                                            )
                                                                                        } else {
                                                                                            editor.putString(
                                                                                                "phone",
                                                                                                user.userAccountPhoneNumber.orEmpty()
                                                                                            )
                                                                                        }

                                                                                        if (user.userAccountProfilePictureUrl != null) {
                                                                                            editor.putString(
                                                                                                "user_account_profile_picture_url",
                                                                                                user.userAccountProfilePictureUrl.orEmpty()
                                                                                            )
                                                                                        }

                                                                                        // Gender, like the location, background, appearance
                                                                                        // and lifestyle keys below, falls back to empty text
                                                                                        // rather than a placeholder sentence.
                                                                                        editor.putString(
                                                                                            "gender",
                                                                                            user.userAccountGender.orEmpty()
                                                                                        )

                                                                                        // SimpleDateFormat uses the device's default time
                                                                                        // zone and locale, so the same instant can be saved
                                                                                        // as a different day on devices set to different
                                                                                        // zones. Only year, month and day are kept; the time
                                                                                        // of day is dropped.
                                                                                        val simpleDateFormat =
                                                                                            SimpleDateFormat(
                                                                                                "yyyy-MM-dd"
                                                                                            )
                                                                                        // The `!!` requires a creation time. Without one it
                                                                                        // throws before editor.apply() runs, so none of
                                                                                        // these edits are saved, loggedIn stays unset and
                                                                                        // the home page does not open. The dialog was
                                                                                        // already hidden.
                                                                                        editor.putString(
                                                                                            "dateCreated",
                                                                                            simpleDateFormat.format(
                                                                                                Date(user.userAccountInformationCreated_at!!.time)
                                                                                            )
                                                                                        )
                                                                                        // The location keys use the short names country,
                                                                                        // state and city, taken from the fallback model when
                                                                                        // the block is missing.
                                                                                        editor.putString(
                                                                                            "country",
                                                                                            location.user_account_location_country.orEmpty()
                                                                                        )
                                                                                        editor.putString(
                                                                                            "state",
                                                                                            location.user_account_location_state.orEmpty()
                                                                                        )

                                                                                        editor.putString(
                                                                                            "city",
                                                                                            location.user_account_location_city.orEmpty()
                                                                                        )

                                                                                        // Background values use short keys. English and
                                                                                        // French abilities go to "english" and "french".
                                                                                        editor.putString(
                                                                                            "nationality",
                                                                                            background.user_background_nationality.orEmpty()
                                                                                        )

                                                                                        editor.putString(
                                                                                            "education",
                                                                                            background.user_background_education.orEmpty()
                                                                                        )

                                                                                        editor.putString(
                                                                                            "language",
                                                                                            background.user_background_language.orEmpty()
                                                                                        )

                                                                                        editor.putString(
                                                                                            "english",
                                                                                            background.user_background_english_ability.orEmpty()
                                                                                        )

                                                                                        editor.putString(
                                                                                            "french",
                                                                                            background.user_background_french_ability.orEmpty()
                                                                                        )

                                                                                        editor.putString(
                                                                                            "religion",
                                                                                            background.user_background_religion.orEmpty()
                                                                                        )

                                                                                        editor.putString(
                                                                                            "star_sign",
                                                                                            background.user_background_star_sign.orEmpty()
                                                                                        )

                                                                                        // Appearance values use short keys. consideration is
                                                                                        // saved under "appearance" further down.
                                                                                        editor.putString(
                                                                                            "hair_color",
                                                                                            appearance.user_appearance_hair_color.orEmpty()
                                                                                        )

                                                                                        editor.putString(
                                                                                            "eye_color",
                                                                                            appearance.user_appearance_eye_color.orEmpty()
                                                                                        )

                                                                                        editor.putString(
                                                                                            "height",
                                                                                            appearance.user_appearance_height.orEmpty()
                                                                                        )

                                                                                        editor.putString(
                                                                                            "weight",
                                                                                            appearance.user_appearance_weight.orEmpty()
                                                                                        )

                                                                                        editor.putString(
                                                                                            "body_type",
                                                                                            appearance.user_appearance_body_type.orEmpty()
                                                                                        )

                                                                                        editor.putString(
                                                                                            "body_art",
                                                                                            appearance.user_appearance_body_art.orEmpty()
                                                                                        )

                                                                                        editor.putString(
                                                                                            "ethnicity",
                                                                                            appearance.user_appearance_ethnicity.orEmpty()
                                                                                        )

                                                                                        editor.putString(
                                                                                            "appearance",
                                                                                            appearance.user_appearance_consideration.orEmpty()
                                                                                        )

                                                                                        // Lifestyle keys are renamed for storage: smoke
                                                                                        // becomes "smoking", marital_status "marital",
                                                                                        // have_children "children" and have_pets "pets".
                                                                                        // number_of_children and pet_name are not saved.
                                                                                        editor.putString(
                                                                                            "drinking",
                                                                                            lifestyle.user_lifestyle_drinking.orEmpty()
                                                                                        )

                                                                                        editor.putString(
                                                                                            "smoking",
                                                                                            lifestyle.user_lifestyle_smoke.orEmpty()
                                                                                        )

                                                                                        editor.putString(
                                                                                            "marital",
                                                                                            lifestyle.user_lifestyle_marital_status.orEmpty()
                                                                                        )

                                                                                        editor.putString(
                                                                                            "children",
                                                                                            lifestyle.user_lifestyle_have_children.orEmpty()
                                                                                        )

                                                                                        editor.putString(
                                                                                            "pets",
                                                                                            lifestyle.user_lifestyle_have_pets.orEmpty()
                                                                                        )

                                                                                        editor.putString(
                                                                                            "occupation",
                                                                                            lifestyle.user_lifestyle_occupation.orEmpty()
                                                                                        )

                                                                                        editor.putString(
                                                                                            "employment",
                                                                                            lifestyle.user_lifestyle_employment_status.orEmpty()
                                                                                        )

                                                                                        editor.putString(
                                                                                            "living",
                                                                                            lifestyle.user_lifestyle_living_situation.orEmpty()
                                                                                        )
                                                                                        // apply() makes the values visible in memory at once
                                                                                        // and writes to disk later, so the home page can
                                                                                        // read them as soon as it opens.
                                                                                        editor.apply()

                                                                                        // Navigation goes through the host activity's
                                                                                        // Verification method, not through this fragment's
                                                                                        // nav controller.
                                                                                        go_to_home_layout.go_to_home_page_layout()

                                                                                    }

                                                                                }
                                                                            }
                                                                        }

                                                                    }
                                                                    is Resource.Failure -> {
                                                                        // A failed device update hides the dialog and leaves
                                                                        // the user on this screen without a message.
                                                                        // loggedIn stays unset, though the tokens from the
                                                                        // login step remain.
                                                                        if (::progressDialog.isInitialized) progressDialog.hide()
                                                                    }
                                                                }
                                                            }
                                                        )

                                                        // `it` here is the token Task again, not a Resource.
                                                        // This call sits in the listener lambda, outside the
                                                        // observer's own `it`. The request carries only the
                                                        // new token.
                                                        viewModelDevice.updateDeviceInformation(
                                                            UpdateDeviceInformationModel().apply {
                                                                this.user_account_device_token_information =
                                                                    it.result.toString()
                                                            }
                                                        )
                                                    } else {
                                                        // The tokens match, so no request is sent. The
                                                        // dialog is hidden here because no device callback
                                                        // will run to hide it.
                                                        if (::progressDialog.isInitialized) progressDialog.hide()
                                                        // The same routing order as the update path: profile
                                                        // setup first, then the inactive check, then the
                                                        // saved session.
                                                        if (user.userAccountFirstName == null) {
                                                            go_to_home_layout.go_to_profile_details()
                                                        } else {

                                                            // Same inactive rule as above: only an explicit
                                                            // false shows the warning, and null counts as
                                                            // active.
                                                            if (user.userIsActive == false) {
                                                                showInactiveAccountWarning()
                                                            } else {

                                                                // Same fallback as above: empty models stand in for
                                                                // missing blocks, and null fields become empty text.
                                                                val appearance =
                                                                    user.user_account_appearance_information
                                                                        ?: UserAppearanceModel()
                                                                val location =
                                                                    user.user_account_location_information
                                                                        ?: UserLocationModel()
                                                                val background =
                                                                    user.user_account_background_information
                                                                        ?: UserBackgroundModel()
                                                                val lifestyle =
                                                                    user.user_account_lifeStyle_information
                                                                        ?: UserLifeStyleModel()

                                                                // This key set is identical to the update-path copy
                                                                // above and the registration-path copy below. A key
                                                                // added or renamed in one copy must be changed in
                                                                // the other two.
                                                                val sharedPreferences =
                                                                    activity?.getSharedPreferences(
                                                                        "User",
                                                                        Context.MODE_PRIVATE
                                                                    )
                                                                val editor =
                                                                    sharedPreferences!!.edit()
                                                                editor.putBoolean(
                                                                    "loggedIn",
                                                                    true
                                                                )
                                                                if (user.userAccountUserName == null) {
                                                                    editor.putString(
                                                                        "username",
                                                                        "Nickname Unset"
                                                                    )
                                                                } else {
                                                                    editor.putString(
                                                                        "username",
                                                                        user.userAccountUserName.orEmpty()
                                                                    )
                                                                }
                                                                editor.putString(
                                                                    "firstname",
                                                                    user.userAccountFirstName.orEmpty()
                                                                )
                                                                editor.putString(
                                                                    "lastname",
                                                                    user.userAccountLastName.orEmpty()
                                                                )

                                                                if (user.userAccountEmailAddress == null) {
                                                                    editor.putString(
                                                                        "email",
                                                                        "Email address Unset"
                                                                    )
                                                                } else {
                                                                    editor.putString(
                                                                        "email",
                                                                        user.userAccountEmailAddress.orEmpty()
                                                                    )
                                                                }

                                                                editor.putString(
                                                                    "image",
                                                                    user.userAccountProfilePictureUrl.orEmpty()
                                                                )
                                                                if (user.userAccountPhoneNumber == null) {
                                                                    editor.putString(
                                                                        "phone",
                                                                        "Phone number Unset"
                                                                    )
                                                                } else {
                                                                    editor.putString(
                                                                        "phone",
                                                                        user.userAccountPhoneNumber.orEmpty()
                                                                    )
                                                                }

                                                                if (user.userAccountProfilePictureUrl != null) {
                                                                    editor.putString(
                                                                        "user_account_profile_picture_url",
                                                                        user.userAccountProfilePictureUrl.orEmpty()
                                                                    )
                                                                }

                                                                editor.putString(
                                                                    "gender",
                                                                    user.userAccountGender.orEmpty()
                                                                )

                                                                val simpleDateFormat =
                                                                    SimpleDateFormat(
                                                                        "yyyy-MM-dd"
                                                                    )
                                                                // The same `!!` on the creation time as in the first
                                                                // copy. A missing value stops the path before
                                                                // apply() and before navigation.
                                                                editor.putString(
                                                                    "dateCreated",
                                                                    simpleDateFormat.format(Date(user.userAccountInformationCreated_at!!.time))
                                                                )
                                                                editor.putString(
                                                                    "country",
                                                                    location.user_account_location_country.orEmpty()
                                                                )
                                                                editor.putString(
                                                                    "state",
                                                                    location.user_account_location_state.orEmpty()
                                                                )

                                                                editor.putString(
                                                                    "city",
                                                                    location.user_account_location_city.orEmpty()
                                                                )

                                                                editor.putString(
                                                                    "nationality",
                                                                    background.user_background_nationality.orEmpty()
                                                                )

                                                                editor.putString(
                                                                    "education",
                                                                    background.user_background_education.orEmpty()
                                                                )

                                                                editor.putString(
                                                                    "language",
                                                                    background.user_background_language.orEmpty()
                                                                )

                                                                editor.putString(
                                                                    "english",
                                                                    background.user_background_english_ability.orEmpty()
                                                                )

                                                                editor.putString(
                                                                    "french",
                                                                    background.user_background_french_ability.orEmpty()
                                                                )

                                                                editor.putString(
                                                                    "religion",
                                                                    background.user_background_religion.orEmpty()
                                                                )

                                                                editor.putString(
                                                                    "star_sign",
                                                                    background.user_background_star_sign.orEmpty()
                                                                )

                                                                editor.putString(
                                                                    "hair_color",
                                                                    appearance.user_appearance_hair_color.orEmpty()
                                                                )

                                                                editor.putString(
                                                                    "eye_color",
                                                                    appearance.user_appearance_eye_color.orEmpty()
                                                                )

                                                                editor.putString(
                                                                    "height",
                                                                    appearance.user_appearance_height.orEmpty()
                                                                )

                                                                editor.putString(
                                                                    "weight",
                                                                    appearance.user_appearance_weight.orEmpty()
                                                                )

                                                                editor.putString(
                                                                    "body_type",
                                                                    appearance.user_appearance_body_type.orEmpty()
                                                                )

                                                                editor.putString(
                                                                    "body_art",
                                                                    appearance.user_appearance_body_art.orEmpty()
                                                                )

                                                                editor.putString(
                                                                    "ethnicity",
                                                                    appearance.user_appearance_ethnicity.orEmpty()
                                                                )

                                                                editor.putString(
                                                                    "appearance",
                                                                    appearance.user_appearance_consideration.orEmpty()
                                                                )

                                                                editor.putString(
                                                                    "drinking",
                                                                    lifestyle.user_lifestyle_drinking.orEmpty()
                                                                )

                                                                editor.putString(
                                                                    "smoking",
                                                                    lifestyle.user_lifestyle_smoke.orEmpty()
                                                                )

                                                                editor.putString(
                                                                    "marital",
                                                                    lifestyle.user_lifestyle_marital_status.orEmpty()
                                                                )

                                                                editor.putString(
                                                                    "children",
                                                                    lifestyle.user_lifestyle_have_children.orEmpty()
                                                                )

                                                                editor.putString(
                                                                    "pets",
                                                                    lifestyle.user_lifestyle_have_pets.orEmpty()
                                                                )

                                                                editor.putString(
                                                                    "occupation",
                                                                    lifestyle.user_lifestyle_occupation.orEmpty()
                                                                )

                                                                editor.putString(
                                                                    "employment",
                                                                    lifestyle.user_lifestyle_employment_status.orEmpty()
                                                                )

                                                                editor.putString(
                                                                    "living",
                                                                    lifestyle.user_lifestyle_living_situation.orEmpty()
                                                                )
                                                                // Same in-memory guarantee as above: the home page
                                                                // sees these values at once.
                                                                editor.apply()

                                                                // Ends the matching-token path at the home page,
                                                                // with no device request sent.
                                                                go_to_home_layout.go_to_home_page_layout()

                                                            }

                                                        }
                                                    }
                                                } else {

                                                    // The user has no device record yet, so the current
                                                    // token is registered before navigating, with the
                                                    // same routing rules as the other two branches.
                                                    val apiService = TokenApiService()
                                                        .getRetrofit(
                                                            UpdateDeviceInformationInterface::class.java,
                                                            userToken
                                                        )
                                                    // This repository, like the update path's, wraps a
                                                    // service bound to the session token.
                                                    val repository =
                                                        UpdateDeviceInformationRepository(
                                                            apiService
                                                        )

                                                    // Same key as the update path. Whichever path runs
                                                    // first for a token creates the stored device model.
                                                    factoryDevice = ViewModelsFactory(repository)

                                                    viewModelDevice = ViewModelProvider(
                                                        this, factoryDevice
                                                    )[userToken, UpdateDeviceInformationViewModel::class.java]

                                                    // Registered before updateDeviceInformation() at the
                                                    // end of this branch starts the request.
                                                    viewModelDevice.deviceInformation.observe(
                                                        requireActivity(),
                                                        Observer {
                                                            when (it) {
                                                                is Resource.Success -> {

                                                                    // As in the update path, any Success hides the
                                                                    // dialog before the status is looked at.
                                                                    if (::progressDialog.isInitialized) progressDialog.hide()

                                                                    when (it.value.status) {
                                                                        200 -> {
                                                                            // An inactive account stops at the warning dialog,
                                                                            // as in the other two branches.
                                                                            if (user.userAccountFirstName == null) {
                                                                                // This copy uses an else-if chain where the other
                                                                                // two nest their checks. The order of outcomes is
                                                                                // the same.
                                                                                go_to_home_layout.go_to_profile_details()
                                                                            } else if (user.userIsActive == false) {
                                                                                showInactiveAccountWarning()
                                                                            } else {

                                                                                // Same fallback as above for missing info blocks.
                                                                                val appearance =
                                                                                    user.user_account_appearance_information
                                                                                        ?: UserAppearanceModel()
                                                                                val location =
                                                                                    user.user_account_location_information
                                                                                        ?: UserLocationModel()
                                                                                val background =
                                                                                    user.user_account_background_information
                                                                                        ?: UserBackgroundModel()
                                                                                val lifestyle =
                                                                                    user.user_account_lifeStyle_information
                                                                                        ?: UserLifeStyleModel()

                                                                                // The third copy of the "User" writes. Keep it in
                                                                                // step with the other two.
                                                                                val sharedPreferences =
                                                                                    activity?.getSharedPreferences(
                                                                                        "User",
                                                                                        Context.MODE_PRIVATE
                                                                                    )
                                                                                val editor =
                                                                                    sharedPreferences!!.edit()
                                                                                editor.putBoolean(
                                                                                    "loggedIn",
                                                                                    true
                                                                                )
                                                                                if (user.userAccountUserName == null) {
                                                                                    editor.putString(
                                                                                        "username",
                                                                                        "Nickname Unset"
                                                                                    )
                                                                                } else {
                                                                                    editor.putString(
                                                                                        "username",
                                                                                        user.userAccountUserName.orEmpty()
                                                                                    )
                                                                                }
                                                                                editor.putString(
                                                                                    "firstname",
                                                                                    user.userAccountFirstName.orEmpty()
                                                                                )
                                                                                editor.putString(
                                                                                    "lastname",
                                                                                    user.userAccountLastName.orEmpty()
                                                                                )

                                                                                if (user.userAccountEmailAddress == null) {
                                                                                    editor.putString(
                                                                                        "email",
                                                                                        "Email address Unset"
                                                                                    )
                                                                                } else {
                                                                                    editor.putString(
                                                                                        "email",
                                                                                        user.userAccountEmailAddress.orEmpty()
                                                                                    )
                                                                                }

                                                                                editor.putString(
                                                                                    "image",
                                                                                    user.userAccountProfilePictureUrl.orEmpty()
                                                                                )
                                                                                if (user.userAccountPhoneNumber == null) {
                                                                                    editor.putString(
                                                                                        "phone",
                                                                                        "Phone number Unset"
                                                                                    )
                                                                                } else {
                                                                                    editor.putString(
                                                                                        "phone",
                                                                                        user.userAccountPhoneNumber.orEmpty()
                                                                                    )
                                                                                }

                                                                                if (user.userAccountProfilePictureUrl != null) {
                                                                                    editor.putString(
                                                                                        "user_account_profile_picture_url",
                                                                                        user.userAccountProfilePictureUrl.orEmpty()
                                                                                    )
                                                                                }

                                                                                editor.putString(
                                                                                    "gender",
                                                                                    user.userAccountGender.orEmpty()
                                                                                )

                                                                                val simpleDateFormat =
                                                                                    SimpleDateFormat(
                                                                                        "yyyy-MM-dd"
                                                                                    )
                                                                                // The same required creation time. A null value
                                                                                // throws here, before apply() and navigation.
                                                                                editor.putString(
                                                                                    "dateCreated",
                                                                                    simpleDateFormat.format(
                                                                                        Date(user.userAccountInformationCreated_at!!.time)
                                                                                    )
                                                                                )
                                                                                editor.putString(
                                                                                    "country",
                                                                                    location.user_account_location_country.orEmpty()
                                                                                )
                                                                                editor.putString(
                                                                                    "state",
                                                                                    location.user_account_location_state.orEmpty()
                                                                                )

                                                                                editor.putString(
                                                                                    "city",
                                                                                    location.user_account_location_city.orEmpty()
                                                                                )

                                                                                editor.putString(
                                                                                    "nationality",
                                                                                    background.user_background_nationality.orEmpty()
                                                                                )

                                                                                editor.putString(
                                                                                    "education",
                                                                                    background.user_background_education.orEmpty()
                                                                                )

                                                                                editor.putString(
                                                                                    "language",
                                                                                    background.user_background_language.orEmpty()
                                                                                )

                                                                                editor.putString(
                                                                                    "english",
                                                                                    background.user_background_english_ability.orEmpty()
                                                                                )

                                                                                editor.putString(
                                                                                    "french",
                                                                                    background.user_background_french_ability.orEmpty()
                                                                                )

                                                                                editor.putString(
                                                                                    "religion",
                                                                                    background.user_background_religion.orEmpty()
                                                                                )

                                                                                editor.putString(
                                                                                    "star_sign",
                                                                                    background.user_background_star_sign.orEmpty()
                                                                                )

                                                                                editor.putString(
                                                                                    "hair_color",
                                                                                    appearance.user_appearance_hair_color.orEmpty()
                                                                                )

                                                                                editor.putString(
                                                                                    "eye_color",
                                                                                    appearance.user_appearance_eye_color.orEmpty()
                                                                                )

                                                                                editor.putString(
                                                                                    "height",
                                                                                    appearance.user_appearance_height.orEmpty()
                                                                                )

                                                                                editor.putString(
                                                                                    "weight",
                                                                                    appearance.user_appearance_weight.orEmpty()
                                                                                )

                                                                                editor.putString(
                                                                                    "body_type",
                                                                                    appearance.user_appearance_body_type.orEmpty()
                                                                                )

                                                                                editor.putString(
                                                                                    "body_art",
                                                                                    appearance.user_appearance_body_art.orEmpty()
                                                                                )

                                                                                editor.putString(
                                                                                    "ethnicity",
                                                                                    appearance.user_appearance_ethnicity.orEmpty()
                                                                                )

                                                                                editor.putString(
                                                                                    "appearance",
                                                                                    appearance.user_appearance_consideration.orEmpty()
                                                                                )

                                                                                editor.putString(
                                                                                    "drinking",
                                                                                    lifestyle.user_lifestyle_drinking.orEmpty()
                                                                                )

                                                                                editor.putString(
                                                                                    "smoking",
                                                                                    lifestyle.user_lifestyle_smoke.orEmpty()
                                                                                )

                                                                                editor.putString(
                                                                                    "marital",
                                                                                    lifestyle.user_lifestyle_marital_status.orEmpty()
                                                                                )

                                                                                editor.putString(
                                                                                    "children",
                                                                                    lifestyle.user_lifestyle_have_children.orEmpty()
                                                                                )

                                                                                editor.putString(
                                                                                    "pets",
                                                                                    lifestyle.user_lifestyle_have_pets.orEmpty()
                                                                                )

                                                                                editor.putString(
                                                                                    "occupation",
                                                                                    lifestyle.user_lifestyle_occupation.orEmpty()
                                                                                )

                                                                                editor.putString(
                                                                                    "employment",
                                                                                    lifestyle.user_lifestyle_employment_status.orEmpty()
                                                                                )

                                                                                editor.putString(
                                                                                    "living",
                                                                                    lifestyle.user_lifestyle_living_situation.orEmpty()
                                                                                )
                                                                                // The values are visible in memory before the home
                                                                                // page opens, as above.
                                                                                editor.apply()

                                                                                // Ends the registration path at the home page.
                                                                                go_to_home_layout.go_to_home_page_layout()

                                                                            }
                                                                        }
                                                                    }

                                                                }
                                                                is Resource.Failure -> {
                                                                    // A failed registration hides the dialog. The user
                                                                    // stays here without loggedIn set.
                                                                    if (::progressDialog.isInitialized) progressDialog.hide()
                                                                }
                                                            }
                                                        }
                                                    )

                                                    // Registers the device token for a user who had no
                                                    // device record. it.result is the value of the token
                                                    // Task.
                                                    viewModelDevice.updateDeviceInformation(
                                                        UpdateDeviceInformationModel().apply {
                                                            this.user_account_device_token_information =
                                                                it.result.toString()
                                                        }
                                                    )
                                                }

                                            } else {

                                                // A successful task with a null result is only
                                                // logged. The dialog stays showing and no routing
                                                // happens.
                                                Log.i(TAG, "onCreate: Nothing}")
                                            }

                                        } else {

                                            // A failed token task is only logged, and its
                                            // exception is not read.
                                            Log.i(TAG, "onCreate: Error")
                                        }

                                    }
                            }
                            else -> {
                                // A details reply with a status other than 200 hides the dialog
                                // with no message and no navigation.
                                if (::progressDialog.isInitialized) progressDialog.hide()
                            }

                        }

                    }
                    is Resource.Failure -> {
                        // Only errorBody is logged. The user sees the dialog disappear with no
                        // message.
                        if (::progressDialog.isInitialized) progressDialog.hide()
                        Log.i(TAG, "getUserInformation: ${it.errorBody}")
                    }
                }
            }
        )

        // Starts the details request for the token given. Its result reaches the observer
        // registered above.
        loggedUserViewModel.getUserDetails()

    }

    /**
     * The inactive-account warning. Closing it only dismisses the dialog: the user stays on the
     * login screen with UserId, token and refreshToken already written to "User" by the login
     * step, but loggedIn is not set.
     */
    private fun showInactiveAccountWarning() {
        // Built with the fragment's context; requireContext() throws if the fragment is no longer
        // attached.
        val dialogBuilder = AlertDialog.Builder(requireContext())
        // Inflated with a null parent because the dialog supplies its own container when the view
        // is set.
        val dialogLayout = LayoutInflater.from(requireContext()).inflate(R.layout.inactive_account_warning, null)
        val btnClose = dialogLayout.findViewById<MaterialButton>(R.id.btnClose)
        dialogBuilder.setView(dialogLayout)
        // create() builds a new dialog on each call, so repeated inactive replies stack separate
        // dialogs rather than reusing one.
        val alertDialog = dialogBuilder.create()
        alertDialog.show()
        // The listener holds alertDialog from this call, so each close button closes only its own
        // dialog.
        btnClose.setOnClickListener {
            alertDialog.dismiss()
        }
    }

    /**
     * The cast uses `as`, so a host activity that does not implement Verification throws
     * ClassCastException when the fragment attaches. onAttach runs before onCreate, so
     * go_to_home_layout is set before any request can finish.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        go_to_home_layout = context as Verification
    }

}
