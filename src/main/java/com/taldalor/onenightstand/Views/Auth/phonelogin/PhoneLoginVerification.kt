/*
 * Runs the code step of a phone login: four boxes collect a code, which is checked on the server
 * once typing into the fourth box finds the other three filled. A good check stores session
 * tokens, then fetches nearby profiles and caches them as JSON, then fetches the user's details
 * and makes sure the server holds this device's current messaging token. Only then does the host,
 * reached through the Verification captured in onAttach, open the profile-details screen or the
 * home page, unless the account is inactive. A resend link requests a new code, with a progress
 * dialog shown while each request is pending.
 */
package com.taldalor.onenightstand.Views.Auth.phonelogin

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.taldalor.onenightstand.ApiCall.Auth.Phone.PhoneLoginCodeVerificationInterface
import com.taldalor.onenightstand.ApiCall.DeviceInformation.UpdateDeviceInformationInterface
import com.taldalor.onenightstand.Apputils.SmsBroadcastReceiver
import com.taldalor.onenightstand.Apputils.observeNew
import com.taldalor.onenightstand.Models.AuthModels.models.EmailModels.AccountVerificationModel
import com.taldalor.onenightstand.Models.DeviceModels.UpdateDeviceInformationModel
import com.taldalor.onenightstand.Network.ApiService
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Network.TokenApiService
import com.taldalor.onenightstand.R
import com.taldalor.onenightstand.Repositories.DeviceInformation.UpdateDeviceInformationRepository
import com.taldalor.onenightstand.Repositories.Profile.NearbyAccountsProfilesRepository
import com.taldalor.onenightstand.Repositories.login.email.EmailUserDetailsRepository
import com.taldalor.onenightstand.Repositories.login.phone.PhoneLoginCodeVerificationRepository
import com.taldalor.onenightstand.Repositories.signup.EmailCodeResendRepository
import com.taldalor.onenightstand.Room.AppDatabase
import com.taldalor.onenightstand.Viewmodels.DeviceInformation.UpdateDeviceInformationViewModel
import com.taldalor.onenightstand.Viewmodels.Login.email.LoginUserDetailsViewModel
import com.taldalor.onenightstand.Viewmodels.Login.phone.PhoneLoginCodeVerificationViewModel
import com.taldalor.onenightstand.Viewmodels.Profile.NearbyAccountProfilesViewModel
import com.taldalor.onenightstand.Viewmodels.SignUp.email.EmailCodeResendViewModel
import com.taldalor.onenightstand.Viewmodels.ViewModelsFactory
import com.taldalor.onenightstand.Views.Auth.emaillogin.interfaces.UserDetailsInterface
import com.taldalor.onenightstand.Views.Auth.emailsignup.interfaces.emailsignup.EmailResendCodeInterface
import com.taldalor.onenightstand.Views.Auth.interfaces.Verification
import com.taldalor.onenightstand.Views.Home.Dashboard.Home.interfaces.NearbyAccountProfiles
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.messaging.FirebaseMessaging
import com.zavadelivery.zavadelivery.AppUtils.InternetConnectionStatus

import java.text.SimpleDateFormat
import java.util.Date

import org.json.JSONArray
import org.json.JSONObject

/**
 * Lifecycle order matters here. onAttach captures the host navigator, onCreate builds the
 * verification and resend ViewModels and starts SMS consent, and onViewCreated binds the views and
 * registers observers against viewLifecycleOwner. The ViewModels for profiles, user details and
 * device information are created later, inside observers, because each of them needs the token
 * returned by a successful verification.
 */
class PhoneLoginVerification : Fragment() {
    private val TAG = "PhoneLoginVerification"

    /**
     * Consulted only when the fourth box completes a code. Without a connection the code is not
     * sent and nothing is queued for later.
     */
    private lateinit var internetConnectionStatus: InternetConnectionStatus

    private lateinit var coordinatorVerification: CoordinatorLayout
    private lateinit var title:TextView
    /**
     * The four code boxes, in order. Their text watchers move focus forward, their GenericKeyEvent
     * key listeners move it back, and confirmCodeSent joins their trimmed text into the code.
     */
    private lateinit var codeNumOne: EditText
    private lateinit var codeTwo: EditText
    private lateinit var codeThree: EditText
    private lateinit var codeFour: EditText
    private lateinit var resend: TextView
    lateinit var smsBroadcastReceiver: SmsBroadcastReceiver
    private var REQ_USER_CONSENT = 200

    /**
     * A factory only matters the first time ViewModelProvider is asked for a given ViewModel class
     * in this fragment. Later calls get the stored ViewModel back and ignore whatever factory is
     * passed.
     */
    private var factory:ViewModelsFactory? = null
    private var factoryResend:ViewModelsFactory? = null
    private lateinit var viewModel:PhoneLoginCodeVerificationViewModel
    private lateinit var resendViewModel: EmailCodeResendViewModel

    /**
     * Created afresh by resendNewCode and sendCode, and closed by whichever observer receives the
     * response. The isInitialized checks keep an observer from reading the field before any dialog
     * exists, which would otherwise throw UninitializedPropertyAccessException.
     */
    private lateinit var progressDialog: ProgressDialog

    /**
     * Loaded from the UserPhone preferences in initViews. phone is shown in the title and sent
     * with every resend request.
     */
    private var phone: String? = null
    private var id: String? = null
    private lateinit var loggedUserViewModel:LoginUserDetailsViewModel
    private lateinit var viewModelDevice:UpdateDeviceInformationViewModel
    private lateinit var factoryDevice:ViewModelsFactory
    private lateinit var accountsProfilesViewModel: NearbyAccountProfilesViewModel
    private lateinit var factoryAccounts: ViewModelsFactory
    private var userFactory: ViewModelsFactory? = null
    private lateinit var database:AppDatabase

    /**
     * Set in onAttach from the host context. It is the only way this fragment leaves the screen,
     * through go_to_profile_details or go_to_home_page_layout.
     */
    private lateinit var go_to_home:Verification

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        database = AppDatabase.getDatabase(requireContext())
        internetConnectionStatus = InternetConnectionStatus(activity as Context)

        // Each chain runs from the Retrofit service to a repository, a factory and then a
        // ViewModel. These two use ApiService and no token, because the user is not logged in yet.
        // The later chains use TokenApiService and the token from the verification response.
        val retrofit = ApiService().getRetrofit(PhoneLoginCodeVerificationInterface::class.java)
        val repository = PhoneLoginCodeVerificationRepository(retrofit)
        factory = ViewModelsFactory(repository)
        // The ViewModel is scoped to this fragment, so a response it already holds is kept for as
        // long as the fragment's ViewModel store lives.
        viewModel = ViewModelProvider(this,factory!!).get(PhoneLoginCodeVerificationViewModel::class.java)

        val retrofitResend = ApiService().getRetrofit(EmailResendCodeInterface::class.java)
        val repositoryResend = EmailCodeResendRepository(retrofitResend)
        factoryResend = ViewModelsFactory(repositoryResend)
        resendViewModel = ViewModelProvider(this,factoryResend!!).get(EmailCodeResendViewModel::class.java)

        // Consent listening starts at fragment creation, before any view exists. The task returned
        // by the client is not observed, so a failure to start is not reported by this fragment.
        startSmsUserConsent()
    }

    private fun startSmsUserConsent() {
        val client = SmsRetriever.getClient(activity as Context)
        // A null sender number puts no restriction on which number the consented message may come
        // from.
        client.startSmsUserConsent(null)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_phone_login_verification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are looked up here rather than in onCreate because they exist only after
        // onCreateView. initViews must run after all six lookups, since it and editCheck use the
        // lateinit view fields right away.
        title = view.findViewById(R.id.txtTitlePhoneVerification)

        codeNumOne = view.findViewById(R.id.phoneLoginEditOne)
        codeTwo = view.findViewById(R.id.phoneLoginEditTwo)
        codeThree = view.findViewById(R.id.phoneLoginEditThree)
        codeFour = view.findViewById(R.id.phoneLoginEditFour)
        resend = view.findViewById(R.id.txtPhoneLoginResend)
        coordinatorVerification = view.findViewById(R.id.coordinatorPhoneVerification)

        initViews()
    }

    /**
     * Loads the phone number, wires the resend link and registers the observers for the
     * verification and resend responses, then sets up the code boxes. Both observers are tied to
     * viewLifecycleOwner, so they stop when the view is destroyed and are registered again if a
     * new view is created.
     */
    private fun initViews() {
        // The number and id come from a separate preferences file named UserPhone. The !! throws
        // if the fragment is no longer attached to an activity. Missing keys fall back to empty
        // text, so the title can end with "sent to " and nothing after it.
        val prefs = activity?.getSharedPreferences("UserPhone", Context.MODE_PRIVATE)!!
        phone = prefs.getString("UserPhone","")
        id = prefs.getString("UserId","")

        title.text = "Type the verification code we've sent to $phone"
        // Each tap shows a new progress dialog and sends another resend request, whether or not an
        // earlier one is still pending.
        resend.setOnClickListener {
            resendNewCode()
        }

        // A Success whose status is not exactly 200, including a null status, means the server
        // rejected the code. Only 200 continues into the login chain. A transport Failure instead
        // offers RETRY, which reads the boxes again through confirmCodeSent rather than reusing
        // the code sent before.
        viewModel.phoneLoginCodeVerificationResponse.observeNew(viewLifecycleOwner, Observer {
            if(it is Resource.Success){
                val result = it.value
                if(result.status==null || result.status!=200){
                    // The dialog is closed only on the rejection and failure paths. On acceptance
                    // it stays up through the profile, user-details and device requests and is
                    // hidden by the observers in getUserInformation.
                    if (::progressDialog.isInitialized) progressDialog.dismiss()
                    // Hides the soft keyboard using the window token of the fragment's view.
                    // requireActivity and requireView throw if the fragment is detached or its
                    // view is gone.
                    val inputMethodManager:InputMethodManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.hideSoftInputFromWindow(requireView().windowToken,0)
                    // A rejected code offers no RETRY. The user edits the boxes, and a later
                    // change in box four sends the code again.
                    val snackbar = Snackbar
                        .make(coordinatorVerification, "Confirm code and try again", Snackbar.LENGTH_LONG)
                    snackbar.show()
                }else{
                    // Session data goes to the User preferences file, the same file
                    // getUserInformation later adds profile fields to. apply updates the in-memory
                    // values at once and writes to disk in the background, so later reads in this
                    // process see the new token at once.
                    val prefs = activity?.getSharedPreferences("User", Context.MODE_PRIVATE)
                    val editor = prefs?.edit()!!
                    editor.putString("UserId",result.userId)
                    editor.putString("token",result.token)
                    editor.putString("refreshToken",result.refreshToken)
                    editor.apply()
                    // The !! throws if a 200 response carries no token. The token captured here is
                    // passed to every later request, which is why the remaining ViewModels can
                    // only be built from this point.
                    val token = result.token!!

                    //Getting profiles from sever
                    val retrofit = TokenApiService().getRetrofit(NearbyAccountProfiles::class.java,token)
                    val repository = NearbyAccountsProfilesRepository(retrofit)
                    factoryAccounts = ViewModelsFactory(repository)
                    // If a NearbyAccountProfilesViewModel already exists in this fragment, for
                    // example after an earlier successful verification, ViewModelProvider returns
                    // that one and this new factory and its token are not used.
                    accountsProfilesViewModel = ViewModelProvider(this,factoryAccounts).get(
                        NearbyAccountProfilesViewModel::class.java)
                    // Clears observers that an earlier pass through this branch attached with the
                    // same lifecycle owner. Without it each response would be handled once per
                    // earlier verification.
                    accountsProfilesViewModel.profilesResponse.removeObservers(viewLifecycleOwner)
                    accountsProfilesViewModel.profilesResponse.observeNew(viewLifecycleOwner, Observer {
                        if (it is Resource.Success) {
                            // getUserInformation runs on any Success, whatever its status, and
                            // before the cache below is built. So navigation does not wait for the
                            // cache, and a profiles status other than 200 still lets the login
                            // continue. A Failure result takes no action in this observer, so
                            // getUserInformation is not called from here.
                            getUserInformation(token)
                            val profiles = it.value
                            // Only a status of exactly 200 leads to caching. A null status fails
                            // the first test and skips the block.
                            if (profiles.status != null && profiles.status == 200) {
                                // An empty or missing list skips caching and leaves any earlier
                                // cache as it was.
                                if ((profiles.profile?.size ?: 0) > 0) {
                                    Log.i(TAG, "Found profiles: ${profiles.profile?.size}")
                                    // Builds one JSON object per profile and replaces most missing
                                    // values with the text None, so readers of the cache find a
                                    // string rather than a missing key. The whole array then
                                    // replaces the previous cache under the single key profile.
                                    val jsonArray = JSONArray()
                                    //Getting profiles available
                                    if (jsonArray.length() != profiles.profile?.size) {
                                        for (item in profiles.profile!!.iterator()) {
                                            val jsonObject = JSONObject()
                                            // The id, first and last name, email, picture URL,
                                            // gender and online flag are copied without a null
                                            // check. Where such a value is null, org.json's put
                                            // with an object argument removes the key instead of
                                            // storing a JSON null, so readers must not assume
                                            // these keys are present.
                                            jsonObject.put("id", item.id)
                                            jsonObject.put(
                                                "user_account_first_name",
                                                item.user_account_first_name
                                            )
                                            jsonObject.put(
                                                "user_account_last_name",
                                                item.user_account_last_name
                                            )
                                            // From here on, a null text field becomes the literal
                                            // None. For example, a profile with no username is
                                            // stored as "user_account_user_name":"None", and one
                                            // with a username of sam is stored with "sam".
                                            if (item.user_account_user_name == null) {
                                                jsonObject.put("user_account_user_name", "None")
                                            } else {
                                                jsonObject.put(
                                                    "user_account_user_name",
                                                    item.user_account_user_name
                                                )
                                            }
                                            jsonObject.put(
                                                "user_account_email_address",
                                                item.user_account_email_address
                                            )
                                            if (item.user_account_physical_address == null) {
                                                jsonObject.put(
                                                    "user_account_physical_address",
                                                    "None"
                                                )
                                            } else {
                                                jsonObject.put(
                                                    "user_account_physical_address",
                                                    item.user_account_physical_address
                                                )
                                            }
                                            jsonObject.put(
                                                "user_account_profile_picture_url",
                                                item.user_account_profile_picture_url
                                            )
                                            if (item.user_account_more_about_gender == null) {
                                                jsonObject.put(
                                                    "user_account_more_about_gender",
                                                    "None"
                                                )
                                            } else {
                                                jsonObject.put(
                                                    "user_account_more_about_gender",
                                                    item.user_account_more_about_gender
                                                )
                                            }
                                            jsonObject.put(
                                                "user_account_gender",
                                                item.user_account_gender
                                            )
                                            if (item.user_account_phone_number == null) {
                                                jsonObject.put("user_account_phone_number", "None")
                                            } else {
                                                jsonObject.put(
                                                    "user_account_phone_number",
                                                    item.user_account_phone_number
                                                )
                                            }
                                            jsonObject.put(
                                                "user_account_is_online",
                                                item.user_account_is_online
                                            )
                                            if (item.user_account_date_of_birth == null) {
                                                jsonObject.put(
                                                    "user_account_date_of_birth",
                                                    "None"
                                                )
                                            } else {
                                                jsonObject.put(
                                                    "user_account_date_of_birth",
                                                    item.user_account_date_of_birth
                                                )
                                            }
                                            // Numeric and boolean fields get defaults of a
                                            // matching type instead of None. A missing status is
                                            // stored as 0, and a missing show-gender flag as
                                            // false.
                                            if (item.status == null) {
                                                jsonObject.put("status", 0)
                                            } else {
                                                jsonObject.put("status", item.status)
                                            }
                                            if (item.user_account_show_gender == null) {
                                                jsonObject.put(
                                                    "user_account_show_gender",
                                                    false
                                                )
                                            } else {
                                                jsonObject.put(
                                                    "user_account_show_gender",
                                                    item.user_account_show_gender
                                                )
                                            }
                                            // Gallery entries become an array of objects. A null
                                            // or empty gallery gives an empty array, so the
                                            // GalleryInformation key is still written for every
                                            // profile.
                                            val picturesJsonArray = JSONArray()
                                            if (item.userAccountGalleryInformation != null && item.userAccountGalleryInformation!!.size > 0) {
                                                item.userAccountGalleryInformation!!.forEach {
                                                    val gallery = JSONObject()
                                                    gallery.put("id", it.id)
                                                    if (it.userAccountPictureUrl == null) {
                                                        gallery.put(
                                                            "user_account_picture_url",
                                                            "None"
                                                        )
                                                    } else {
                                                        gallery.put(
                                                            "user_account_picture_url",
                                                            it.userAccountPictureUrl
                                                        )
                                                    }
                                                    if (it.userAccountPictureUrlId == null) {
                                                        gallery.put(
                                                            "user_account_picture_url_Id",
                                                            "None"
                                                        )
                                                    } else {
                                                        gallery.put(
                                                            "user_account_picture_url_Id",
                                                            it.userAccountPictureUrlId
                                                        )
                                                    }
                                                    // Unlike the two picture keys above, a missing
                                                    // information id is stored as empty text rather than
                                                    // None.
                                                    if (it.userAccountInformationId == null) {
                                                        gallery.put(
                                                            "user_account_information_Id",
                                                            ""
                                                        )
                                                    } else {
                                                        gallery.put(
                                                            "user_account_information_Id",
                                                            it.userAccountInformationId
                                                        )
                                                    }
                                                    picturesJsonArray.put(gallery)
                                                }
                                            }
                                            // The appearance, lifestyle, background and location
                                            // sections each become a nested object. Every lookup
                                            // uses a safe call, so when a whole section is null
                                            // each of its keys is written as None rather than the
                                            // section being left out.
                                            val userAppearanceObject = JSONObject()
                                            if (item.user_account_appearance_information?.user_appearance_hair_color == null) {
                                                userAppearanceObject.put(
                                                    "user_appearance_hair_color",
                                                    "None"
                                                )
                                            } else {
                                                userAppearanceObject.put(
                                                    "user_appearance_hair_color",
                                                    item.user_account_appearance_information?.user_appearance_hair_color
                                                )
                                            }
                                            if (item.user_account_appearance_information?.user_appearance_eye_color == null) {
                                                userAppearanceObject.put(
                                                    "user_appearance_eye_color",
                                                    "None"
                                                )
                                            } else {
                                                userAppearanceObject.put(
                                                    "user_appearance_eye_color",
                                                    item.user_account_appearance_information?.user_appearance_eye_color
                                                )
                                            }
                                            if (item.user_account_appearance_information?.user_appearance_height == null) {
                                                userAppearanceObject.put(
                                                    "user_appearance_height",
                                                    "None"
                                                )
                                            } else {
                                                userAppearanceObject.put(
                                                    "user_appearance_height",
                                                    item.user_account_appearance_information?.user_appearance_height
                                                )
                                            }
                                            if (item.user_account_appearance_information?.user_appearance_weight == null) {
                                                userAppearanceObject.put(
                                                    "user_appearance_weight",
                                                    "None"
                                                )
                                            } else {
                                                userAppearanceObject.put(
                                                    "user_appearance_weight",
                                                    item.user_account_appearance_information?.user_appearance_weight
                                                )
                                            }
                                            if (item.user_account_appearance_information?.user_appearance_body_type == null) {
                                                userAppearanceObject.put(
                                                    "user_appearance_body_type",
                                                    "None"
                                                )
                                            } else {
                                                userAppearanceObject.put(
                                                    "user_appearance_body_type",
                                                    item.user_account_appearance_information?.user_appearance_body_type
                                                )
                                            }
                                            if (item.user_account_appearance_information?.user_appearance_ethnicity == null) {
                                                userAppearanceObject.put(
                                                    "user_appearance_ethnicity",
                                                    "None"
                                                )
                                            } else {
                                                userAppearanceObject.put(
                                                    "user_appearance_ethnicity",
                                                    item.user_account_appearance_information?.user_appearance_ethnicity
                                                )
                                            }
                                            if (item.user_account_appearance_information?.user_appearance_body_art == null) {
                                                userAppearanceObject.put(
                                                    "user_appearance_body_art",
                                                    "None"
                                                )
                                            } else {
                                                userAppearanceObject.put(
                                                    "user_appearance_body_art",
                                                    item.user_account_appearance_information?.user_appearance_body_art
                                                )
                                            }
                                            if (item.user_account_appearance_information?.user_appearance_consideration == null) {
                                                userAppearanceObject.put(
                                                    "user_appearance_consideration",
                                                    "None"
                                                )
                                            } else {
                                                userAppearanceObject.put(
                                                    "user_appearance_consideration",
                                                    item.user_account_appearance_information?.user_appearance_consideration
                                                )
                                            }
                                            val userLifeStyleObject = JSONObject()
                                            if (item.user_account_lifeStyle_information?.user_lifestyle_drinking == null) {
                                                userLifeStyleObject.put(
                                                    "user_lifestyle_drinking",
                                                    "None"
                                                )
                                            } else {
                                                userLifeStyleObject.put(
                                                    "user_lifestyle_drinking",
                                                    item.user_account_lifeStyle_information?.user_lifestyle_drinking
                                                )
                                            }
                                            if (item.user_account_lifeStyle_information?.user_lifestyle_smoke == null) {
                                                userLifeStyleObject.put(
                                                    "user_lifestyle_smoke",
                                                    "None"
                                                )
                                            } else {
                                                userLifeStyleObject.put(
                                                    "user_lifestyle_smoke",
                                                    item.user_account_lifeStyle_information?.user_lifestyle_smoke
                                                )
                                            }
                                            if (item.user_account_lifeStyle_information?.user_lifestyle_marital_status == null) {
                                                userLifeStyleObject.put(
                                                    "user_lifestyle_marital_status",
                                                    "None"
                                                )
                                            } else {
                                                userLifeStyleObject.put(
                                                    "user_lifestyle_marital_status",
                                                    item.user_account_lifeStyle_information?.user_lifestyle_marital_status
                                                )
                                            }
                                            if (item.user_account_lifeStyle_information?.user_lifestyle_have_children == null) {
                                                userLifeStyleObject.put(
                                                    "user_lifestyle_have_children",
                                                    "None"
                                                )
                                            } else {
                                                userLifeStyleObject.put(
                                                    "user_lifestyle_have_children",
                                                    item.user_account_lifeStyle_information?.user_lifestyle_have_children
                                                )
                                            }
                                            if (item.user_account_lifeStyle_information?.user_lifestyle_number_of_children == null) {
                                                userLifeStyleObject.put(
                                                    "user_lifestyle_number_of_children",
                                                    "None"
                                                )
                                            } else {
                                                userLifeStyleObject.put(
                                                    "user_lifestyle_number_of_children",
                                                    item.user_account_lifeStyle_information?.user_lifestyle_number_of_children
                                                )
                                            }
                                            if (item.user_account_lifeStyle_information?.user_lifestyle_have_pets == null) {
                                                userLifeStyleObject.put(
                                                    "user_lifestyle_have_pets",
                                                    "None"
                                                )
                                            } else {
                                                userLifeStyleObject.put(
                                                    "user_lifestyle_have_pets",
                                                    item.user_account_lifeStyle_information?.user_lifestyle_have_pets
                                                )
                                            }
                                            if (item.user_account_lifeStyle_information?.user_lifestyle_pet_name == null) {
                                                userLifeStyleObject.put(
                                                    "user_lifestyle_pet_name",
                                                    "None"
                                                )
                                            } else {
                                                userLifeStyleObject.put(
                                                    "user_lifestyle_pet_name",
                                                    item.user_account_lifeStyle_information?.user_lifestyle_pet_name
                                                )
                                            }
                                            if (item.user_account_lifeStyle_information?.user_lifestyle_occupation == null) {
                                                userLifeStyleObject.put(
                                                    "user_lifestyle_occupation",
                                                    "None"
                                                )
                                            } else {
                                                userLifeStyleObject.put(
                                                    "user_lifestyle_occupation",
                                                    item.user_account_lifeStyle_information?.user_lifestyle_occupation
                                                )
                                            }
                                            if (item.user_account_lifeStyle_information?.user_lifestyle_employment_status == null) {
                                                userLifeStyleObject.put(
                                                    "user_lifestyle_employment_status",
                                                    "None"
                                                )
                                            } else {
                                                userLifeStyleObject.put(
                                                    "user_lifestyle_employment_status",
                                                    item.user_account_lifeStyle_information?.user_lifestyle_employment_status
                                                )
                                            }
                                            if (item.user_account_lifeStyle_information?.user_lifestyle_living_situation == null) {
                                                userLifeStyleObject.put(
                                                    "user_lifestyle_living_situation",
                                                    "None"
                                                )
                                            } else {
                                                userLifeStyleObject.put(
                                                    "user_lifestyle_living_situation",
                                                    item.user_account_lifeStyle_information?.user_lifestyle_living_situation
                                                )
                                            }
                                            val userBackgroundObject = JSONObject()
                                            if (item.user_account_background_information?.user_background_nationality == null) {
                                                userBackgroundObject.put(
                                                    "user_background_nationality",
                                                    "None"
                                                )
                                            } else {
                                                userBackgroundObject.put(
                                                    "user_background_nationality",
                                                    item.user_account_background_information?.user_background_nationality
                                                )
                                            }
                                            if (item.user_account_background_information?.user_background_education == null) {
                                                userBackgroundObject.put(
                                                    "user_background_education",
                                                    "None"
                                                )
                                            } else {
                                                userBackgroundObject.put(
                                                    "user_background_education",
                                                    item.user_account_background_information?.user_background_education
                                                )
                                            }
                                            if (item.user_account_background_information?.user_background_language == null) {
                                                userBackgroundObject.put(
                                                    "user_background_language",
                                                    "None"
                                                )
                                            } else {
                                                userBackgroundObject.put(
                                                    "user_background_language",
                                                    item.user_account_background_information?.user_background_language
                                                )
                                            }
                                            if (item.user_account_background_information?.user_background_english_ability == null) {
                                                userBackgroundObject.put(
                                                    "user_background_english_ability",
                                                    "None"
                                                )
                                            } else {
                                                userBackgroundObject.put(
                                                    "user_background_english_ability",
                                                    item.user_account_background_information?.user_background_english_ability
                                                )
                                            }
                                            if (item.user_account_background_information?.user_background_french_ability == null) {
                                                userBackgroundObject.put(
                                                    "user_background_french_ability",
                                                    "None"
                                                )
                                            } else {
                                                userBackgroundObject.put(
                                                    "user_background_french_ability",
                                                    item.user_account_background_information?.user_background_french_ability
                                                )
                                            }
                                            if (item.user_account_background_information?.user_background_religion == null) {
                                                userBackgroundObject.put(
                                                    "user_background_religion",
                                                    "None"
                                                )
                                            } else {
                                                userBackgroundObject.put(
                                                    "user_background_religion",
                                                    item.user_account_background_information?.user_background_religion
                                                )
                                            }
                                            if (item.user_account_background_information?.user_background_star_sign == null) {
                                                userBackgroundObject.put(
                                                    "user_background_star_sign",
                                                    "None"
                                                )
                                            } else {
                                                userBackgroundObject.put(
                                                    "user_background_star_sign",
                                                    item.user_account_background_information?.user_background_star_sign
                                                )
                                            }

                                            val userLocationObject = JSONObject()
                                            if (item.user_account_location_information?.user_account_location_country == null) {
                                                userLocationObject.put(
                                                    "user_account_location_country",
                                                    "None"
                                                )
                                            } else {
                                                userLocationObject.put(
                                                    "user_account_location_country",
                                                    item.user_account_location_information?.user_account_location_country
                                                )
                                            }
                                            if (item.user_account_location_information?.user_account_location_state == null) {
                                                userLocationObject.put(
                                                    "user_account_location_state",
                                                    "None"
                                                )
                                            } else {
                                                userLocationObject.put(
                                                    "user_account_location_state",
                                                    item.user_account_location_information?.user_account_location_state
                                                )
                                            }
                                            if (item.user_account_location_information?.user_account_location_city == null) {
                                                userLocationObject.put(
                                                    "user_account_location_city",
                                                    "None"
                                                )
                                            } else {
                                                userLocationObject.put(
                                                    "user_account_location_city",
                                                    item.user_account_location_information?.user_account_location_city
                                                )
                                            }
                                            // The nested sections are attached after all the other
                                            // keys, under GalleryInformation, UserAppearance,
                                            // UserLifestyle, UserBackground and UserLocation. Each
                                            // one is present in every profile object, though it
                                            // may hold only None values or, for the gallery, an
                                            // empty array.
                                            jsonObject.put(
                                                "GalleryInformation",
                                                picturesJsonArray
                                            )
                                            jsonObject.put(
                                                "UserAppearance",
                                                userAppearanceObject
                                            )
                                            jsonObject.put(
                                                "UserLifestyle",
                                                userLifeStyleObject
                                            )
                                            jsonObject.put(
                                                "UserBackground",
                                                userBackgroundObject
                                            )
                                            jsonObject.put(
                                                "UserLocation",
                                                userLocationObject
                                            )
                                            jsonArray.put(jsonObject)
                                        }
                                        // The Profiles file holds only this cached array. The !!
                                        // throws if the fragment has been detached from its
                                        // activity by the time the response arrives.
                                        val prefs =
                                            activity?.getSharedPreferences(
                                                "Profiles",
                                                Context.MODE_PRIVATE
                                            )!!
                                        val editor = prefs.edit()
                                        // The cache is stored as one serialised string, such as
                                        // [{"id":...,"UserAppearance":{...}}], which readers must
                                        // parse back with JSONArray.
                                        editor.putString("profile", jsonArray.toString())
                                        editor.apply()
                                        Log.i(TAG, "Profiles information: ${jsonArray.length()}")
                                    }
                                }
                            }
                        }
                    })
                    // The request is made after the observer above is attached, so its result
                    // reaches that handler.
                    accountsProfilesViewModel.getProfiles()
                }
            }else if(it is Resource.Failure){
                if (::progressDialog.isInitialized) progressDialog.dismiss()
                val inputMethodManager:InputMethodManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(requireView().windowToken,0)
                // RETRY calls confirmCodeSent, which checks the four boxes again. If the user has
                // cleared a box in the meantime, the retry shows Invalid code instead of sending
                // anything.
                val snackbar = Snackbar
                    .make(coordinatorVerification, "Error, try again", Snackbar.LENGTH_LONG)
                    .setAction("RETRY") {
                        confirmCodeSent()
                    }
                snackbar.setActionTextColor(Color.RED)
                snackbar.show()
            }
        })
        // Handles the request started by resendNewCode, whether from the link or from a RETRY
        // action here. A status other than exactly 200, including a missing one, counts as not
        // sent and offers RETRY.
        resendViewModel.resetCodeResponse.observeNew(viewLifecycleOwner, Observer {
            if(it is Resource.Success){
                // Both outcomes of a Success close the dialog first. Unlike the rejection path of
                // the verification observer, the keyboard is left open here.
                if (::progressDialog.isInitialized) progressDialog.dismiss()
                val result = it.value
                if(result.status==null || result.status!=200){
                    val snackbar = Snackbar
                        .make(coordinatorVerification, "Code not sent", Snackbar.LENGTH_LONG)
                        .setAction("RETRY") {
                            resendNewCode()
                        }
                    snackbar.setActionTextColor(Color.RED)
                    snackbar.show()
                }else{
                    val snackbar = Snackbar
                        .make(coordinatorVerification, "Code sent", Snackbar.LENGTH_LONG)

                    snackbar.show()
                }
            }else if(it is Resource.Failure){
                if (::progressDialog.isInitialized) progressDialog.dismiss()
                val inputMethodManager:InputMethodManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(requireView().windowToken,0)
                val snackbar = Snackbar
                    .make(coordinatorVerification, "Error, try again", Snackbar.LENGTH_LONG)
                    .setAction("RETRY") {
                        resendNewCode()
                    }
                snackbar.setActionTextColor(Color.RED)
                snackbar.show()
            }
        })
        // editCheck uses the four box fields, so it must stay after the lookups in onViewCreated.
        // It also focuses the first box and asks for the keyboard.
        editCheck()
    }

    private fun resendNewCode() {
        // Each call creates a new dialog and overwrites the field, so the observers close the most
        // recent one.
        progressDialog = ProgressDialog(activity)
        progressDialog.show()
        // setContentView is called after show, so the custom layout replaces the content the
        // dialog sets up when it is first shown. The transparent window background leaves only
        // that layout visible.
        progressDialog.setContentView(R.layout.verifying_layout)
        progressDialog.window?.setBackgroundDrawableResource(
            android.R.color.transparent
        )
        // sd_phone_number names the channel the request is for, the same value sendCode puts in
        // the verification model. phone is set in initViews before the resend link gets its
        // listener, so it has been loaded by the time this runs.
        resendViewModel.resendCode("sd_phone_number",phone!!)
    }

    private fun editCheck() {
        // SHOW_IMPLICIT marks the request as not made by the user, so the system may decline it
        // and the keyboard may only appear when a box is tapped.
        codeNumOne.requestFocus()
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(codeNumOne, InputMethodManager.SHOW_IMPLICIT)
        codeNumOne.addTextChangedListener(object : TextWatcher {
            // before is the number of characters replaced and count the number inserted. For
            // example, typing "5" into an empty box gives before=0 and count=1, so the difference
            // is -1 and focus moves on. Backspace over one character gives before=1 and count=0, so
            // the difference is 1 and focus stays.
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int,
                                       count: Int
            ) {
                if (before - count == 1) {
                    codeNumOne.requestFocus()
                    codeNumOne.setBackgroundResource(R.drawable.code_unseleted_background)
                } else {
                    // Any other change moves on, including a replacement where before and count
                    // are equal. For example, replacing a 5 with a 7 gives before=1 and count=1, a
                    // difference of 0, so box one is marked filled and focus moves to box two.
                    codeNumOne.setBackgroundResource(R.drawable.code_selected_background)
                    codeTwo.requestFocus()
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int,
                                           after: Int
            ) {

            }

            override fun afterTextChanged(editable: Editable?) {
            }
        })
        codeTwo.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int,
                                       count: Int
            ) {
                if (before - count == 1) {
                    codeTwo.requestFocus()
                    codeTwo.setBackgroundResource(R.drawable.code_unseleted_background)
                } else {
                    // Unlike the other boxes, box two also stays put on a change that inserts
                    // nothing (count == 0). For example, with before=2 and count=0 the difference
                    // is 2, not 1, and focus still stays here.
                    if (count == 0) {
                        codeTwo.requestFocus()
                        codeTwo.setBackgroundResource(R.drawable.code_unseleted_background)
                    } else {
                        // Only a change that inserts at least one character marks box two filled
                        // and moves focus to box three.
                        codeTwo.setBackgroundResource(R.drawable.code_selected_background)
                        codeThree.requestFocus()
                    }
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int,
                                           after: Int
            ) {

            }

            override fun afterTextChanged(editable: Editable?) {}
        })
        codeThree.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int,
                                       count: Int
            ) {
                // Box three follows the same rule as box one: only a net deletion of one character
                // keeps focus. A change with before=2 and count=0 gives a difference of 2 and
                // moves focus to box four even though text was removed.
                if (before - count == 1) {
                    codeThree.requestFocus()
                    codeThree.setBackgroundResource(R.drawable.code_unseleted_background)
                } else {
                    codeThree.setBackgroundResource(R.drawable.code_selected_background)
                    codeFour.requestFocus()
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int,
                                           after: Int
            ) {

            }

            override fun afterTextChanged(editable: Editable?) {

            }
        })
        codeFour.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int,
                                       count: Int
            ) {
                if (before - count == 1) {
                    codeFour.requestFocus()
                    codeFour.setBackgroundResource(R.drawable.code_unseleted_background)
                } else {
                    // Box four has no next box, so instead of moving focus it checks the other
                    // three. Only boxes one to three are tested here, and an empty one ends the
                    // handler silently. confirmCodeSent checks box four itself and trims every
                    // box.
                    codeFour.setBackgroundResource(R.drawable.code_selected_background)
                    if (codeNumOne.text.toString() == "") {

                    } else if (codeTwo.text.toString() == "") {

                    } else if (codeThree.text.toString() == "") {

                    } else {
                        // The code is sent only when isConnected() returns true. Otherwise only a
                        // snackbar appears; retyping the last digit is what tries again.
                        if (internetConnectionStatus.isConnected()) {
                            confirmCodeSent()
                        } else {
                            val snackbar = Snackbar
                                .make(
                                    coordinatorVerification,
                                    "No internet connection",
                                    Snackbar.LENGTH_LONG
                                )
                            snackbar.show()
                        }
                    }
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int,
                                           after: Int
            ) {

            }

            override fun afterTextChanged(editable: Editable?) {

            }
        })
        // Box one gets a null previous box. GenericKeyEvent never uses it, because it skips the
        // box whose id is phoneLoginEditOne.
        codeNumOne.setOnKeyListener(GenericKeyEvent(codeNumOne, null))
        codeTwo.setOnKeyListener(GenericKeyEvent(codeTwo, codeNumOne))
        codeThree.setOnKeyListener(GenericKeyEvent(codeThree, codeTwo))
        codeFour.setOnKeyListener(GenericKeyEvent(codeFour, codeThree))
    }

    /**
     * Handles delete on a box that is already empty. For example, with boxes holding 1, 2, empty,
     * empty and focus on box three, a delete key-down clears box two and moves focus there. Box
     * two's watcher then sees before=1 and count=0 and resets its background. Returning true
     * consumes the event, and returning false lets the EditText delete as usual.
     */
    class GenericKeyEvent(private val currentView: EditText, private val previousView: EditText?) : View.OnKeyListener {
        override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
            // event!! throws on a null event. Box one is recognised by its view id, so it must
            // keep the id phoneLoginEditOne for the null previous box to stay unused. Only
            // key-down is acted on, and key-up always returns false.
            if (event!!.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL && currentView.id != R.id.phoneLoginEditOne) {
                if (currentView.text.isEmpty()) {
                    previousView!!.setText(null)
                    previousView.requestFocus()
                    return true
                }
            }
            return false
        }
    }

    /**
     * Joins the trimmed text of the boxes in order, so boxes holding 4, 0, 9 and 2 give the code
     * 4092. It is reached from box four's watcher and from the RETRY action of a failed
     * verification.
     */
    private fun confirmCodeSent() {
        val firstDigit = codeNumOne.text.toString().trim()
        val secondDigit = codeTwo.text.toString().trim()
        val thirdDigit = codeThree.text.toString().trim()
        val fourthDigit = codeFour.text.toString().trim()

        // A box that is empty after trimming, for example one holding only a space, shows Invalid
        // code and sends nothing.
        if (TextUtils.isEmpty(firstDigit) || TextUtils.isEmpty(secondDigit)
            || TextUtils.isEmpty(thirdDigit) || TextUtils.isEmpty(fourthDigit)
        ) {
            val snackbar = Snackbar
                .make(coordinatorVerification, "Invalid code", Snackbar.LENGTH_LONG)
            snackbar.show()
            return
        }

        // This method does not check lengths, so a box holding two characters would give a longer
        // code.
        val code = firstDigit + secondDigit + thirdDigit + fourthDigit

        sendCode(code)
    }

    /**
     * The model carries only the code and the channel name. No phone number or user id is added
     * here.
     */
    private fun sendCode(code: String) {
        val model = AccountVerificationModel()
        model.user_account_verification_code = code
        model.sd_account_verification_for = "sd_phone_number"
        progressDialog = ProgressDialog(activity)
        progressDialog.show()
        progressDialog.setContentView(R.layout.verifying_layout)
        progressDialog.window?.setBackgroundDrawableResource(
            android.R.color.transparent
        )
        // The response arrives through phoneLoginCodeVerificationResponse, observed in initViews,
        // which closes this dialog on rejection or failure.
        viewModel.checkCode(model)
    }

    /**
     * Fetches the account details with the new token and then routes. The checks run in order: the
     * details must have status exactly 200, a messaging token must be obtained, and the server's
     * stored device token must match it. On a mismatch, or when there is no device record, the
     * current token is uploaded first and routing waits for that upload to return 200.
     */
    private fun getUserInformation(token:String){
        val retrofit = TokenApiService().getRetrofit(UserDetailsInterface::class.java,token)
        val repository = EmailUserDetailsRepository(retrofit)
        userFactory = ViewModelsFactory(repository)
        loggedUserViewModel = ViewModelProvider(this,userFactory!!).get(LoginUserDetailsViewModel::class.java)
        loggedUserViewModel.detailsResponse.removeObservers(viewLifecycleOwner)
        loggedUserViewModel.detailsResponse.observeNew(viewLifecycleOwner, Observer {
            if(it is Resource.Success){
                val details = it.value
                if(details.status != null && details.status==200) {
                    Log.i(TAG, "getUserInformation: $details")
                    // The messaging-token task completes asynchronously, so its listener runs
                    // later, after this observer has returned. By then the details captured in
                    // this closure are the ones used for routing.
                    FirebaseMessaging.getInstance().getToken().addOnCompleteListener {
                        if (it.isSuccessful) {
                            if(it.result!=null){
                                if (details.user_account_device_master_information != null) {
                                    // Compares the token's text with the server's copy by exact
                                    // string equality. Only a match skips the upload.
                                    if (it.result.toString()
                                            .equals(details.user_account_device_master_information!!.user_account_device_token_information)
                                    ) {
                                        // hide keeps the dialog object but takes it off screen.
                                        // The same field is replaced by the next request's dialog.
                                        if (::progressDialog.isInitialized) progressDialog.hide()
                                        // A null first name sends the user to the profile-details
                                        // screen. Otherwise userIsActive == false shows the
                                        // warning. A null userIsActive is not equal to false, so
                                        // an account with no flag is treated as active and logged
                                        // in.
                                        if (details.userAccountFirstName == null) {
                                            go_to_home.go_to_profile_details()
                                            //start profile
                                        } else {
                                            if(details.userIsActive == false){
                                                showInactiveAccountWarning()
                                            }else {
                                                // Adds to the User file written after verification.
                                                // apply merges, so UserId and the tokens stay.
                                                // Missing username, email and phone get readable
                                                // placeholders, while lastname, image and gender
                                                // fall back to empty text.
                                                val prefs = activity?.getSharedPreferences(
                                                    "User",
                                                    Context.MODE_PRIVATE
                                                )!!
                                                val userDetails = prefs.edit()
                                                userDetails.putBoolean("loggedIn", true)
                                                if (details.userAccountUserName == null) {
                                                    userDetails.putString(
                                                        "username",
                                                        "Nickname Unset"
                                                    )
                                                } else {
                                                    userDetails.putString(
                                                        "username",
                                                        details.userAccountUserName.orEmpty()
                                                    )
                                                }
                                                // A lastname, image or gender that the server omits
                                                // is stored as empty text.
                                                userDetails.putString(
                                                    "firstname",
                                                    details.userAccountFirstName.orEmpty()
                                                )
                                                userDetails.putString(
                                                    "lastname",
                                                    details.userAccountLastName.orEmpty()
                                                )
                                                if (details.userAccountEmailAddress == null) {
                                                    userDetails.putString(
                                                        "email",
                                                        "Email address Unset"
                                                    )
                                                } else {
                                                    userDetails.putString(
                                                        "email",
                                                        details.userAccountEmailAddress.orEmpty()
                                                    )
                                                }
                                                userDetails.putString(
                                                    "image",
                                                    details.userAccountProfilePictureUrl.orEmpty()
                                                )
                                                if (details.userAccountPhoneNumber == null) {
                                                    userDetails.putString(
                                                        "phone",
                                                        "Phone number Unset"
                                                    )
                                                } else {
                                                    userDetails.putString(
                                                        "phone",
                                                        details.userAccountPhoneNumber.orEmpty()
                                                    )
                                                }
                                                // This key is written only when a picture URL
                                                // exists, so a value left by an earlier login stays
                                                // in place when the server sends none.
                                                if (details.userAccountProfilePictureUrl != null) {
                                                    userDetails.putString(
                                                        "user_account_profile_picture_url",
                                                        details.userAccountProfilePictureUrl.orEmpty()
                                                    )
                                                }
                                                userDetails.putString(
                                                    "gender",
                                                    details.userAccountGender.orEmpty()
                                                )
                                                // SimpleDateFormat without a locale or time zone
                                                // uses the device defaults, so the stored day
                                                // depends on the device time zone. A creation time
                                                // of 0 ms is 1970-01-01 in UTC but 1969-12-31 five
                                                // hours behind it. If the creation date is null, the
                                                // !! throws before apply, so no value queued on this
                                                // editor is saved.
                                                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                                                val date =
                                                    details.userAccountInformationCreated_at!!.time
                                                userDetails.putString(
                                                    "dateCreated",
                                                    simpleDateFormat.format(Date(date)).toString()
                                                )
                                                userDetails.apply()
                                                // Navigation happens only after the editor has been
                                                // applied, so the home page can read loggedIn and
                                                // the profile keys.
                                                go_to_home.go_to_home_page_layout()
                                            }
                                        }
                                    }else{
                                        // The device token differs from the server's copy here, so
                                        // it is uploaded before any routing. A Failure of the
                                        // upload only hides the dialog and leaves the user on this
                                        // screen without a message.
                                        val retrofit = TokenApiService().getRetrofit(UpdateDeviceInformationInterface::class.java,token)
                                        val repository = UpdateDeviceInformationRepository(retrofit)
                                        factoryDevice = ViewModelsFactory(repository)
                                        viewModelDevice = ViewModelProvider(this,factoryDevice).get(
                                            UpdateDeviceInformationViewModel::class.java)
                                        viewModelDevice.deviceInformation.removeObservers(viewLifecycleOwner)
                                        viewModelDevice.deviceInformation.observeNew(viewLifecycleOwner, Observer {
                                            if(it is Resource.Success){
                                                // The dialog is hidden on every Success, but routing
                                                // happens only for a status of exactly 200. Any
                                                // other status leaves the user on this screen.
                                                if (::progressDialog.isInitialized) progressDialog.hide()
                                                val deviceResult = it.value
                                                if(deviceResult.status!=null && deviceResult.status==200) {
                                                    // The routing and the saved keys are the same as in
                                                    // the matching-token branch above and the
                                                    // missing-record branch below, so a change to one
                                                    // must be copied to the other two.
                                                    if (details.userAccountFirstName == null) {
                                                        go_to_home.go_to_profile_details()
                                                        //start profile
                                                    } else {
                                                        if(details.userIsActive == false){
                                                            showInactiveAccountWarning()
                                                        }else{
                                                            val prefs = activity?.getSharedPreferences(
                                                                "User",
                                                                Context.MODE_PRIVATE
                                                            )!!
                                                            val userDetails = prefs.edit()
                                                            userDetails.putBoolean("loggedIn", true)
                                                            if (details.userAccountUserName == null) {
                                                                userDetails.putString(
                                                                    "username",
                                                                    "Nickname Unset"
                                                                )
                                                            } else {
                                                                userDetails.putString(
                                                                    "username",
                                                                    details.userAccountUserName.orEmpty()
                                                                )
                                                            }
                                                            userDetails.putString(
                                                                "firstname",
                                                                details.userAccountFirstName.orEmpty()
                                                            )
                                                            userDetails.putString(
                                                                "lastname",
                                                                details.userAccountLastName.orEmpty()
                                                            )
                                                            if (details.userAccountEmailAddress == null) {
                                                                userDetails.putString(
                                                                    "email",
                                                                    "Email address Unset"
                                                                )
                                                            } else {
                                                                userDetails.putString(
                                                                    "email",
                                                                    details.userAccountEmailAddress.orEmpty()
                                                                )
                                                            }
                                                            userDetails.putString(
                                                                "image",
                                                                details.userAccountProfilePictureUrl.orEmpty()
                                                            )
                                                            if (details.userAccountPhoneNumber == null) {
                                                                userDetails.putString(
                                                                    "phone",
                                                                    "Phone number Unset"
                                                                )
                                                            } else {
                                                                userDetails.putString(
                                                                    "phone",
                                                                    details.userAccountPhoneNumber.orEmpty()
                                                                )
                                                            }
                                                            if (details.userAccountProfilePictureUrl != null) {
                                                                userDetails.putString(
                                                                    "user_account_profile_picture_url",
                                                                    details.userAccountProfilePictureUrl.orEmpty()
                                                                )
                                                            }
                                                            userDetails.putString(
                                                                "gender",
                                                                details.userAccountGender.orEmpty()
                                                            )
                                                            val simpleDateFormat =
                                                                SimpleDateFormat("yyyy-MM-dd")
                                                            val date =
                                                                details.userAccountInformationCreated_at!!.time
                                                            userDetails.putString(
                                                                "dateCreated",
                                                                simpleDateFormat.format(Date(date))
                                                                    .toString()
                                                            )
                                                            userDetails.apply()
                                                            go_to_home.go_to_home_page_layout()
                                                        }
                                                    }
                                                }
                                            }else if(it is Resource.Failure){
                                                if (::progressDialog.isInitialized) progressDialog.hide()
                                            }
                                        })
                                        val deviceModel = UpdateDeviceInformationModel()
                                        // it here is the messaging-token task again, because the
                                        // observer lambda has closed. Its result is the token
                                        // being uploaded.
                                        deviceModel.user_account_device_token_information = it.result.toString()
                                        // The upload is made after its observer is attached, so
                                        // the response reaches that handler.
                                        viewModelDevice.updateDeviceInformation(deviceModel)
                                    }
                                }else{
                                    // This branch runs when the server has no device record at
                                    // all. It uploads the current token and routes in the same way
                                    // as the mismatch branch.
                                    val retrofit = TokenApiService().getRetrofit(UpdateDeviceInformationInterface::class.java,token)
                                    val repository = UpdateDeviceInformationRepository(retrofit)
                                    factoryDevice = ViewModelsFactory(repository)
                                    viewModelDevice = ViewModelProvider(this,factoryDevice).get(
                                        UpdateDeviceInformationViewModel::class.java)
                                    viewModelDevice.deviceInformation.removeObservers(viewLifecycleOwner)
                                    viewModelDevice.deviceInformation.observeNew(viewLifecycleOwner, Observer {
                                        if(it is Resource.Success){
                                            if (::progressDialog.isInitialized) progressDialog.hide()
                                            val deviceResult = it.value
                                            if(deviceResult.status!=null && deviceResult.status==200) {
                                                // Written as an else-if chain, but in the same order
                                                // as the other branches: first name, then the active
                                                // flag, then saving and navigation.
                                                if (details.userAccountFirstName == null) {
                                                    go_to_home.go_to_profile_details()
                                                    //start profile
                                                } else if(details.userIsActive == false){
                                                    showInactiveAccountWarning()
                                                } else {
                                                    val prefs = activity?.getSharedPreferences(
                                                        "User",
                                                        Context.MODE_PRIVATE
                                                    )!!
                                                    val userDetails = prefs.edit()
                                                    userDetails.putBoolean("loggedIn", true)
                                                    if (details.userAccountUserName == null) {
                                                        userDetails.putString(
                                                            "username",
                                                            "Nickname Unset"
                                                        )
                                                    } else {
                                                        userDetails.putString(
                                                            "username",
                                                            details.userAccountUserName.orEmpty()
                                                        )
                                                    }
                                                    userDetails.putString(
                                                        "firstname",
                                                        details.userAccountFirstName.orEmpty()
                                                    )
                                                    userDetails.putString(
                                                        "lastname",
                                                        details.userAccountLastName.orEmpty()
                                                    )
                                                    if (details.userAccountEmailAddress == null) {
                                                        userDetails.putString(
                                                            "email",
                                                            "Email address Unset"
                                                        )
                                                    } else {
                                                        userDetails.putString(
                                                            "email",
                                                            details.userAccountEmailAddress.orEmpty()
                                                        )
                                                    }
                                                    userDetails.putString(
                                                        "image",
                                                        details.userAccountProfilePictureUrl.orEmpty()
                                                    )
                                                    if (details.userAccountPhoneNumber == null) {
                                                        userDetails.putString(
                                                            "phone",
                                                            "Phone number Unset"
                                                        )
                                                    } else {
                                                        userDetails.putString(
                                                            "phone",
                                                            details.userAccountPhoneNumber.orEmpty()
                                                        )
                                                    }
                                                    if (details.userAccountProfilePictureUrl != null) {
                                                        userDetails.putString(
                                                            "user_account_profile_picture_url",
                                                            details.userAccountProfilePictureUrl.orEmpty()
                                                        )
                                                    }
                                                    userDetails.putString(
                                                        "gender",
                                                        details.userAccountGender.orEmpty()
                                                    )
                                                    val simpleDateFormat =
                                                        SimpleDateFormat("yyyy-MM-dd")
                                                    val date =
                                                        details.userAccountInformationCreated_at!!.time
                                                    userDetails.putString(
                                                        "dateCreated",
                                                        simpleDateFormat.format(Date(date)).toString()
                                                    )
                                                    userDetails.apply()
                                                    go_to_home.go_to_home_page_layout()
                                                }
                                            }
                                        }else if(it is Resource.Failure){
                                            if (::progressDialog.isInitialized) progressDialog.hide()
                                        }
                                    })
                                    val deviceModel = UpdateDeviceInformationModel()
                                    deviceModel.user_account_device_token_information = it.result.toString()
                                    viewModelDevice.updateDeviceInformation(deviceModel)
                                }
                            }else{
                                // Reached when the task succeeds but gives no token. Only a log
                                // line is written, and the progress dialog is not hidden here.
                                Log.i(TAG, "onCreate: Nothing}")
                            }
                        } else {
                            // A failed token task is logged the same way and ends the login chain
                            // at this point.
                            Log.i(TAG, "onCreate: Error")
                        }
                    }
                }
            }else if(it is Resource.Failure){
                // A failed details request hides the dialog and logs the error body. No message is
                // shown, so the user stays on the code screen.
                if (::progressDialog.isInitialized) progressDialog.hide()
                Log.i(TAG, "getUserInformation: ${it.errorBody}")
            }
        })
        // The request is made after the observer is attached, so the details response reaches it.
        loggedUserViewModel.getUserDetails()
    }

    /**
     * The inactive-account warning. It is all an inactive account gets: loggedIn is not set and
     * no navigation happens; closing it only dismisses the dialog.
     */
    private fun showInactiveAccountWarning() {
        // The dialog is built from a custom layout that holds the close button. No title, message
        // or cancel listener is set on the builder, so back presses and outside touches follow the
        // default dialog behaviour.
        val dialogBuilder = AlertDialog.Builder(requireContext())
        // Passing null as the parent means the root layout params of the inflated layout are not
        // applied until the dialog hosts the view.
        val dialogView = LayoutInflater.from(context)
            .inflate(R.layout.inactive_account_warning, null)
        val btnClose: MaterialButton = dialogView.findViewById(R.id.btnClose)
        dialogBuilder.setView(dialogView)
        val alertDialog = dialogBuilder.create()
        alertDialog.show()

        btnClose.setOnClickListener {
            alertDialog.dismiss()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException when the host does not implement Verification, so
        // this fragment only works in such a host. onAttach runs before onCreate, so go_to_home is
        // set before any observer can navigate.
        go_to_home = context as Verification
    }

    companion object {
        const val REQUEST_CODE = 1
    }
}
