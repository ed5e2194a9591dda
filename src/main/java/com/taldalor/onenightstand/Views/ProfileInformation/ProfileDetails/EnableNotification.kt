/*
 * Fetches nearby account profiles when the user taps continue, saves them on the device, then asks
 * the host activity to show the home layout. onAttach keeps the host as a NotificationInterface,
 * and onCreate reads the saved token from the "User" preferences. onViewCreated builds a
 * NearbyAccountProfilesViewModel around a Retrofit service made with that token, and wires the tap
 * to getProfiles. The observer on profilesResponse turns a nonempty status-200 list into one JSON
 * array string, stored under "profile" in the "Profiles" preferences. On a Failure, or a Success
 * holding an AccountProfilesResponse with any status, the observer restores the continue button
 * and calls go_to_home_layout.
 */
package com.taldalor.onenightstand.Views.ProfileInformation.ProfileDetails

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.taldalor.onenightstand.Apputils.observeNew
import com.taldalor.onenightstand.Models.ProfileModels.AccountProfilesResponse
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Network.TokenApiService
import com.taldalor.onenightstand.R
import com.taldalor.onenightstand.Repositories.Profile.NearbyAccountsProfilesRepository
import com.taldalor.onenightstand.Room.AppDatabase
import com.taldalor.onenightstand.Viewmodels.Profile.NearbyAccountProfilesViewModel
import com.taldalor.onenightstand.Viewmodels.ViewModelsFactory
import com.taldalor.onenightstand.Views.Home.Dashboard.Home.interfaces.NearbyAccountProfiles
import com.taldalor.onenightstand.Views.ProfileInformation.ProfileDetails.interfaces.NotificationInterface
import com.google.android.material.button.MaterialButton
import org.json.JSONArray
import org.json.JSONObject

/**
 * The host activity must implement NotificationInterface, and a token is read from the "User"
 * preferences. The lifecycle order onAttach, onCreate, onCreateView, onViewCreated fills every
 * lateinit field this fragment uses before any tap can reach the view model.
 */
class EnableNotification : Fragment() {

    private lateinit var database: AppDatabase
    /**
     * Read once in onCreate, which runs before onViewCreated. onViewCreated passes it with a
     * non-null assertion into TokenApiService().getRetrofit, so a null here would throw there
     * rather than later during a request.
     */
    private var token: String? = null
    /**
     * Holds the "User" preferences file only. The save inside the observer declares its own local
     * of the same name pointing at the "Profiles" file, and that local shadows this field within
     * that block.
     */
    private lateinit var sharedPreferences: SharedPreferences // Declare sharedPreferences

    /**
     * Filled in onAttach by casting the context. Each path of the observer that restores the
     * buttons ends by calling go_to_home_layout on this reference.
     */
    private lateinit var go_to_home: NotificationInterface
    /**
     * The idle-state button. It is hidden while a request is out, so it cannot be tapped a second
     * time until an answer restores it.
     */
    private lateinit var go_to_home_button: Button
    /**
     * The processing button, shown in the continue button's place while a request runs. The two
     * buttons' visibility is the only record of whether a request is pending.
     */
    private lateinit var btnCon: MaterialButton

    /**
     * Obtained through ViewModelProvider with the fragment itself as owner, so it outlives a
     * single view of the fragment, and the same instance comes back when the view is made again.
     */
    private lateinit var accountsProfilesViewModel: NearbyAccountProfilesViewModel
    /**
     * Handed to ViewModelProvider so it can build the view model around the repository. The
     * provider only calls the factory when no view model of that class is stored for this fragment
     * yet.
     */
    private lateinit var factoryAccounts: ViewModelsFactory

    /**
     * Tag for the log line that reports how many profiles were saved.
     */
    private val TAG = "EnableNotification"

    /**
     * Runs after onAttach and before the view exists, so the token is in place by the time
     * onViewCreated builds the network service. The fragment is attached at this point, which the
     * non-null assertion on activity relies on.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Opens the app-private "User" preferences. When no "token" entry exists, getString
        // returns the given default instead.
        sharedPreferences = activity?.getSharedPreferences("User", Context.MODE_PRIVATE)!!
        token = sharedPreferences.getString("token", "")

    }

    /**
     * Only inflates the layout; the buttons are looked up in onViewCreated. attachToRoot is false
     * because the fragment manager adds the returned view to the container itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_enable_notification, container, false)
    }

    /**
     * Wires the buttons before the view model is built. This order works because the click handler
     * reads accountsProfilesViewModel only when tapped, and a tap cannot be handled until this
     * method has returned on the main thread.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both buttons live in the same layout. Each path below toggles the pair together, so
        // exactly one of them shows at a time.
        go_to_home_button = view.findViewById(R.id.notification_continue_button)
        btnCon = view.findViewById(R.id.notification_continue_button_processing)
        // Resets to the idle state every time the view is made, so a view rebuilt while an earlier
        // request was still out starts with the continue button showing.
        btnCon.setVisibility(View.GONE)
        go_to_home_button.setVisibility(View.VISIBLE)
        // A tap enters the processing state and starts the fetch. The outcome arrives through the
        // observer registered further down, not through this listener.
        go_to_home_button.setOnClickListener {
            btnCon.setVisibility(View.VISIBLE)
            go_to_home_button.setVisibility(View.GONE)
            // Nothing here waits for a result. The observer on profilesResponse below is what
            // reacts afterwards and restores the buttons.
            accountsProfilesViewModel.getProfiles()
        }

        // The repository wraps a Retrofit service for NearbyAccountProfiles that is made with the
        // stored token. A new factory and service are built on each view creation, but when the
        // fragment already holds a view model the provider returns it and the new factory is not
        // called.
        factoryAccounts = ViewModelsFactory(NearbyAccountsProfilesRepository(
            TokenApiService().getRetrofit(NearbyAccountProfiles::class.java, token!!)
        ))
        // Keyed by the view model class, so this lookup yields one NearbyAccountProfilesViewModel
        // per fragment instance, shared by every view the fragment creates.
        accountsProfilesViewModel = ViewModelProvider(
            this,
            factoryAccounts
        )[NearbyAccountProfilesViewModel::class.java]

        // Bound to this view and handed only the answers to taps made from now on, so a view made
        // again neither adds a second observer nor goes home on an earlier answer.
        accountsProfilesViewModel.profilesResponse.observeNew(viewLifecycleOwner) {
            // Both branches below end in the same three steps: hide the processing button, show
            // the continue button, and call go_to_home_layout.
            when(it) {
                is Resource.Success -> {
                    // value holds the body of the successful answer. The type check below
                    // smart-casts it, so status and profile can be read as fields of
                    // AccountProfilesResponse.
                    val resource = it.value
                    when(resource) {
                        is AccountProfilesResponse -> {
                            // Only status 200 saves the profiles. Every answer goes home.
                            when (resource.status) {
                                // Worked case: status 200 with three profiles writes a
                                // three-element array, logs 3 and navigates. Status 200 with
                                // profile null or empty writes nothing and only navigates. Any
                                // other status goes to the else branch.
                                200 -> {
                                    // An empty or missing list skips the save and goes home,
                                    // leaving any earlier saved list in place.
                                    if ((resource.profile?.size ?: 0) > 0) {
                                        // Create a JSONArray to store all profiles
                                        val profileArray = JSONArray()
                                        // profileArray was created on the line above and is empty,
                                        // so its length is 0. The list size is above 0 by the
                                        // enclosing check, so this condition holds every time this
                                        // point is reached, and the loop and save always run.
                                        if (profileArray.length() != resource.profile!!.size) {

                                            // Loop through all profiles and store them in the JSONArray
                                            for (profile in resource.profile!!) {
                                                // Create a JSONObject to store individual profile fields
                                                val profileObject = JSONObject()

                                                // Store account information
                                                profileObject.put("id", profile.id)
                                                // The account fields id, first name, last name,
                                                // email, picture URL, gender and online flag are put
                                                // as they come. If any of these is null, org.json's
                                                // put removes that key, so the field is absent from
                                                // the saved object instead of holding null.
                                                profileObject.put(
                                                    "user_account_first_name",
                                                    profile.user_account_first_name
                                                )
                                                // Keys match the model's property names, so code
                                                // that reads the saved string looks up the same
                                                // names the response model uses.
                                                profileObject.put(
                                                    "user_account_last_name",
                                                    profile.user_account_last_name
                                                )
                                                // Nullable text fields such as the user name are
                                                // stored as the literal string "None" when null.
                                                // These keys are therefore present on every saved
                                                // profile, and a reader must treat "None" as
                                                // missing.
                                                if (profile.user_account_user_name == null) {
                                                    profileObject.put(
                                                        "user_account_user_name",
                                                        "None"
                                                    )
                                                } else {
                                                    profileObject.put(
                                                        "user_account_user_name",
                                                        profile.user_account_user_name
                                                    )
                                                }
                                                profileObject.put(
                                                    "user_account_email_address",
                                                    profile.user_account_email_address
                                                )
                                                // Same rule as the user name. For example, a profile
                                                // with no address saves
                                                // "user_account_physical_address":"None" instead of
                                                // leaving the key out.
                                                if (profile.user_account_physical_address == null) {
                                                    profileObject.put(
                                                        "user_account_physical_address",
                                                        "None"
                                                    )
                                                } else {
                                                    profileObject.put(
                                                        "user_account_physical_address",
                                                        profile.user_account_physical_address
                                                    )
                                                }
                                                // Unlike the user name, the picture URL has no null
                                                // branch, so a null URL leaves this key out of the
                                                // object.
                                                profileObject.put(
                                                    "user_account_profile_picture_url",
                                                    profile.user_account_profile_picture_url
                                                )
                                                // Another "None" fallback. Together with
                                                // user_account_show_gender further down, it is part
                                                // of the gender details each saved profile carries.
                                                if (profile.user_account_more_about_gender == null) {
                                                    profileObject.put(
                                                        "user_account_more_about_gender",
                                                        "None"
                                                    )
                                                } else {
                                                    profileObject.put(
                                                        "user_account_more_about_gender",
                                                        profile.user_account_more_about_gender
                                                    )
                                                }
                                                // No null branch here either, so a null gender drops
                                                // the key while a set one is stored as given.
                                                profileObject.put(
                                                    "user_account_gender",
                                                    profile.user_account_gender
                                                )
                                                // A profile without a phone number saves "None"
                                                // under this key, so the key is always present.
                                                if (profile.user_account_phone_number == null) {
                                                    profileObject.put(
                                                        "user_account_phone_number",
                                                        "None"
                                                    )
                                                } else {
                                                    profileObject.put(
                                                        "user_account_phone_number",
                                                        profile.user_account_phone_number
                                                    )
                                                }
                                                // put stores the value with its own JSON type rather
                                                // than as text, and there is no fallback, so a null
                                                // removes the key.
                                                profileObject.put(
                                                    "user_account_is_online",
                                                    profile.user_account_is_online
                                                )
                                                // The date of birth is kept exactly as the model
                                                // holds it, or as "None" when absent. No parsing or
                                                // formatting happens here.
                                                if (profile.user_account_date_of_birth == null) {
                                                    profileObject.put(
                                                        "user_account_date_of_birth",
                                                        "None"
                                                    )
                                                } else {
                                                    profileObject.put(
                                                        "user_account_date_of_birth",
                                                        profile.user_account_date_of_birth
                                                    )
                                                }
                                                // Status falls back to the number 0, not the string
                                                // "None", so this key holds a number in every
                                                // profile whose status is missing.
                                                if (profile.status == null) {
                                                    profileObject.put("status", 0)
                                                } else {
                                                    profileObject.put("status", profile.status)
                                                }
                                                // Falls back to the boolean false instead of "None",
                                                // so a missing setting reads as gender hidden.
                                                if (profile.user_account_show_gender == null) {
                                                    profileObject.put(
                                                        "user_account_show_gender",
                                                        false
                                                    )
                                                } else {
                                                    profileObject.put(
                                                        "user_account_show_gender",
                                                        profile.user_account_show_gender
                                                    )
                                                }

                                                // Store gallery information
                                                val galleryInformationArray = JSONArray()
                                                // isNullOrEmpty covers both a missing and an empty
                                                // gallery. Either way galleryInformationArray stays
                                                // empty, and it is still attached below, so every
                                                // saved profile carries a GalleryInformation array,
                                                // possibly [].
                                                if (!profile.userAccountGalleryInformation.isNullOrEmpty()) {
                                                    // The isNullOrEmpty check just above has already
                                                    // found the list non-null when this assertion runs.
                                                    for (galleryInformation in profile.userAccountGalleryInformation!!) {
                                                        val galleryInformationObject = JSONObject()
                                                        // One object per gallery entry, in list order. The
                                                        // entry id goes in without a null check.
                                                        galleryInformationObject.put(
                                                            "id",
                                                            galleryInformation.id
                                                        )
                                                        // A missing picture URL in a gallery entry is stored
                                                        // as "None", like the missing top-level text fields.
                                                        if (galleryInformation.userAccountPictureUrl == null) {
                                                            galleryInformationObject.put(
                                                                "user_account_picture_url",
                                                                "None"
                                                            )
                                                        } else {
                                                            galleryInformationObject.put(
                                                                "user_account_picture_url",
                                                                galleryInformation.userAccountPictureUrl
                                                            )
                                                        }
                                                        // The key ends in "_Id" with a capital I, which does
                                                        // not follow the property's spelling. Code that
                                                        // reads the saved string must use this exact key.
                                                        if (galleryInformation.userAccountPictureUrlId == null) {
                                                            galleryInformationObject.put(
                                                                "user_account_picture_url_Id",
                                                                "None"
                                                            )
                                                        } else {
                                                            galleryInformationObject.put(
                                                                "user_account_picture_url_Id",
                                                                galleryInformation.userAccountPictureUrlId
                                                            )
                                                        }
                                                        // Unlike the other gallery fields, a missing
                                                        // information id falls back to an empty string
                                                        // rather than "None".
                                                        if (galleryInformation.userAccountInformationId == null) {
                                                            galleryInformationObject.put(
                                                                "user_account_information_Id",
                                                                ""
                                                            )
                                                        } else {
                                                            galleryInformationObject.put(
                                                                "user_account_information_Id",
                                                                galleryInformation.userAccountInformationId
                                                            )
                                                        }

                                                        // Add the current galleryInformation object into the JSONArray
                                                        galleryInformationArray.put(
                                                            galleryInformationObject
                                                        )
                                                    }
                                                }

                                                // Store appearance information
                                                val userAppearanceInformationObject = JSONObject()
                                                // userAppearance may itself be null. Each safe-call
                                                // check below is then true, so a profile with no
                                                // appearance block gets all eight appearance keys
                                                // set to "None".
                                                val userAppearance =
                                                    profile.user_account_appearance_information
                                                if (userAppearance?.user_appearance_hair_color == null) {
                                                    userAppearanceInformationObject.put(
                                                        "user_appearance_hair_color",
                                                        "None"
                                                    )
                                                } else {
                                                    // Reached only when the check found a value, so this
                                                    // safe call passes that value through unchanged.
                                                    userAppearanceInformationObject.put(
                                                        "user_appearance_hair_color",
                                                        userAppearance?.user_appearance_hair_color
                                                    )
                                                }
                                                if (userAppearance?.user_appearance_eye_color == null) {
                                                    userAppearanceInformationObject.put(
                                                        "user_appearance_eye_color",
                                                        "None"
                                                    )
                                                } else {
                                                    userAppearanceInformationObject.put(
                                                        "user_appearance_eye_color",
                                                        userAppearance?.user_appearance_eye_color
                                                    )
                                                }
                                                // Height and weight use the same string fallback.
                                                // Across profiles the same key can hold a value of
                                                // the model's type in one and the text "None" in
                                                // another.
                                                if (userAppearance?.user_appearance_height == null) {
                                                    userAppearanceInformationObject.put(
                                                        "user_appearance_height",
                                                        "None"
                                                    )
                                                } else {
                                                    userAppearanceInformationObject.put(
                                                        "user_appearance_height",
                                                        userAppearance?.user_appearance_height
                                                    )
                                                }
                                                if (userAppearance?.user_appearance_weight == null) {
                                                    userAppearanceInformationObject.put(
                                                        "user_appearance_weight",
                                                        "None"
                                                    )
                                                } else {
                                                    userAppearanceInformationObject.put(
                                                        "user_appearance_weight",
                                                        userAppearance?.user_appearance_weight
                                                    )
                                                }
                                                // Body type, ethnicity and body art follow the same
                                                // pattern. A value is stored as given, and null or a
                                                // missing appearance block becomes "None".
                                                if (userAppearance?.user_appearance_body_type == null) {
                                                    userAppearanceInformationObject.put(
                                                        "user_appearance_body_type",
                                                        "None"
                                                    )
                                                } else {
                                                    userAppearanceInformationObject.put(
                                                        "user_appearance_body_type",
                                                        userAppearance?.user_appearance_body_type
                                                    )
                                                }
                                                if (userAppearance?.user_appearance_ethnicity == null) {
                                                    userAppearanceInformationObject.put(
                                                        "user_appearance_ethnicity",
                                                        "None"
                                                    )
                                                } else {
                                                    userAppearanceInformationObject.put(
                                                        "user_appearance_ethnicity",
                                                        userAppearance?.user_appearance_ethnicity
                                                    )
                                                }
                                                if (userAppearance?.user_appearance_body_art == null) {
                                                    userAppearanceInformationObject.put(
                                                        "user_appearance_body_art",
                                                        "None"
                                                    )
                                                } else {
                                                    userAppearanceInformationObject.put(
                                                        "user_appearance_body_art",
                                                        userAppearance?.user_appearance_body_art
                                                    )
                                                }
                                                // Consideration is the last of the eight appearance
                                                // keys. The finished object is attached to the
                                                // profile under UserAppearance further down.
                                                if (userAppearance?.user_appearance_consideration == null) {
                                                    userAppearanceInformationObject.put(
                                                        "user_appearance_consideration",
                                                        "None"
                                                    )
                                                } else {
                                                    userAppearanceInformationObject.put(
                                                        "user_appearance_consideration",
                                                        userAppearance?.user_appearance_consideration
                                                    )
                                                }


                                                // Store lifestyle information
                                                val userLifeStyleInformationObject = JSONObject()
                                                // The lifestyle block may be null as a whole. Then
                                                // all ten lifestyle keys below become "None" through
                                                // the same safe-call checks.
                                                val userLifestyle =
                                                    profile.user_account_lifeStyle_information
                                                if (userLifestyle?.user_lifestyle_drinking == null) {
                                                    userLifeStyleInformationObject.put(
                                                        "user_lifestyle_drinking",
                                                        "None"
                                                    )
                                                } else {
                                                    userLifeStyleInformationObject.put(
                                                        "user_lifestyle_drinking",
                                                        userLifestyle?.user_lifestyle_drinking
                                                    )
                                                }
                                                if (userLifestyle?.user_lifestyle_smoke == null) {
                                                    userLifeStyleInformationObject.put(
                                                        "user_lifestyle_smoke",
                                                        "None"
                                                    )
                                                } else {
                                                    userLifeStyleInformationObject.put(
                                                        "user_lifestyle_smoke",
                                                        userLifestyle?.user_lifestyle_smoke
                                                    )
                                                }
                                                if (userLifestyle?.user_lifestyle_marital_status == null) {
                                                    userLifeStyleInformationObject.put(
                                                        "user_lifestyle_marital_status",
                                                        "None"
                                                    )
                                                } else {
                                                    userLifeStyleInformationObject.put(
                                                        "user_lifestyle_marital_status",
                                                        userLifestyle?.user_lifestyle_marital_status
                                                    )
                                                }
                                                if (userLifestyle?.user_lifestyle_have_children == null) {
                                                    userLifeStyleInformationObject.put(
                                                        "user_lifestyle_have_children",
                                                        "None"
                                                    )
                                                } else {
                                                    userLifeStyleInformationObject.put(
                                                        "user_lifestyle_have_children",
                                                        userLifestyle?.user_lifestyle_have_children
                                                    )
                                                }
                                                // The number of children also falls back to the
                                                // string "None", so this key can hold either a count
                                                // or text depending on the profile.
                                                if (userLifestyle?.user_lifestyle_number_of_children == null) {
                                                    userLifeStyleInformationObject.put(
                                                        "user_lifestyle_number_of_children",
                                                        "None"
                                                    )
                                                } else {
                                                    userLifeStyleInformationObject.put(
                                                        "user_lifestyle_number_of_children",
                                                        userLifestyle?.user_lifestyle_number_of_children
                                                    )
                                                }
                                                // Having pets and the pet name are stored
                                                // independently. A profile can save a pets value
                                                // alongside pet name "None", and nothing here checks
                                                // that the two agree.
                                                if (userLifestyle?.user_lifestyle_have_pets == null) {
                                                    userLifeStyleInformationObject.put(
                                                        "user_lifestyle_have_pets",
                                                        "None"
                                                    )
                                                } else {
                                                    userLifeStyleInformationObject.put(
                                                        "user_lifestyle_have_pets",
                                                        userLifestyle?.user_lifestyle_have_pets
                                                    )
                                                }
                                                if (userLifestyle?.user_lifestyle_pet_name == null) {
                                                    userLifeStyleInformationObject.put(
                                                        "user_lifestyle_pet_name",
                                                        "None"
                                                    )
                                                } else {
                                                    userLifeStyleInformationObject.put(
                                                        "user_lifestyle_pet_name",
                                                        userLifestyle?.user_lifestyle_pet_name
                                                    )
                                                }
                                                if (userLifestyle?.user_lifestyle_occupation == null) {
                                                    userLifeStyleInformationObject.put(
                                                        "user_lifestyle_occupation",
                                                        "None"
                                                    )
                                                } else {
                                                    userLifeStyleInformationObject.put(
                                                        "user_lifestyle_occupation",
                                                        userLifestyle?.user_lifestyle_occupation
                                                    )
                                                }
                                                // Occupation, employment status and living situation
                                                // close the lifestyle group, each stored as given or
                                                // as "None".
                                                if (userLifestyle?.user_lifestyle_employment_status == null) {
                                                    userLifeStyleInformationObject.put(
                                                        "user_lifestyle_employment_status",
                                                        "None"
                                                    )
                                                } else {
                                                    userLifeStyleInformationObject.put(
                                                        "user_lifestyle_employment_status",
                                                        userLifestyle?.user_lifestyle_employment_status
                                                    )
                                                }
                                                if (userLifestyle?.user_lifestyle_living_situation == null) {
                                                    userLifeStyleInformationObject.put(
                                                        "user_lifestyle_living_situation",
                                                        "None"
                                                    )
                                                } else {
                                                    userLifeStyleInformationObject.put(
                                                        "user_lifestyle_living_situation",
                                                        userLifestyle?.user_lifestyle_living_situation
                                                    )
                                                }

                                                // Store background information
                                                val userBackgroundInformationObject = JSONObject()
                                                // A null background block gives all seven background
                                                // keys "None". A present block fills only its
                                                // non-null fields and uses "None" for the rest.
                                                val userBackground =
                                                    profile.user_account_background_information
                                                if (userBackground?.user_background_nationality == null) {
                                                    userBackgroundInformationObject.put(
                                                        "user_background_nationality",
                                                        "None"
                                                    )
                                                } else {
                                                    userBackgroundInformationObject.put(
                                                        "user_background_nationality",
                                                        userBackground?.user_background_nationality
                                                    )
                                                }
                                                if (userBackground?.user_background_education == null) {
                                                    userBackgroundInformationObject.put(
                                                        "user_background_education",
                                                        "None"
                                                    )
                                                } else {
                                                    userBackgroundInformationObject.put(
                                                        "user_background_education",
                                                        userBackground?.user_background_education
                                                    )
                                                }
                                                if (userBackground?.user_background_language == null) {
                                                    userBackgroundInformationObject.put(
                                                        "user_background_language",
                                                        "None"
                                                    )
                                                } else {
                                                    userBackgroundInformationObject.put(
                                                        "user_background_language",
                                                        userBackground?.user_background_language
                                                    )
                                                }
                                                if (userBackground?.user_background_english_ability == null) {
                                                    userBackgroundInformationObject.put(
                                                        "user_background_english_ability",
                                                        "None"
                                                    )
                                                } else {
                                                    userBackgroundInformationObject.put(
                                                        "user_background_english_ability",
                                                        userBackground?.user_background_english_ability
                                                    )
                                                }
                                                // Each language ability is its own key. A profile
                                                // can have an English ability stored and the French
                                                // one as "None".
                                                if (userBackground?.user_background_french_ability == null) {
                                                    userBackgroundInformationObject.put(
                                                        "user_background_french_ability",
                                                        "None"
                                                    )
                                                } else {
                                                    userBackgroundInformationObject.put(
                                                        "user_background_french_ability",
                                                        userBackground?.user_background_french_ability
                                                    )
                                                }
                                                if (userBackground?.user_background_religion == null) {
                                                    userBackgroundInformationObject.put(
                                                        "user_background_religion",
                                                        "None"
                                                    )
                                                } else {
                                                    userBackgroundInformationObject.put(
                                                        "user_background_religion",
                                                        userBackground?.user_background_religion
                                                    )
                                                }
                                                if (userBackground?.user_background_star_sign == null) {
                                                    userBackgroundInformationObject.put(
                                                        "user_background_star_sign",
                                                        "None"
                                                    )
                                                } else {
                                                    userBackgroundInformationObject.put(
                                                        "user_background_star_sign",
                                                        userBackground?.user_background_star_sign
                                                    )
                                                }

                                                // Store location information
                                                val userLocationInformationObject = JSONObject()
                                                // The location block holds three keys, country,
                                                // state and city. Each is "None" when the block or
                                                // the field is missing, so a partial location is
                                                // saved with placeholders for the absent parts.
                                                val userLocation =
                                                    profile.user_account_location_information
                                                if (userLocation?.user_account_location_country == null) {
                                                    userLocationInformationObject.put(
                                                        "user_account_location_country",
                                                        "None"
                                                    )
                                                } else {
                                                    userLocationInformationObject.put(
                                                        "user_account_location_country",
                                                        userLocation?.user_account_location_country
                                                    )
                                                }
                                                if (userLocation?.user_account_location_state == null) {
                                                    userLocationInformationObject.put(
                                                        "user_account_location_state",
                                                        "None"
                                                    )
                                                } else {
                                                    userLocationInformationObject.put(
                                                        "user_account_location_state",
                                                        userLocation?.user_account_location_state
                                                    )
                                                }
                                                if (userLocation?.user_account_location_city == null) {
                                                    userLocationInformationObject.put(
                                                        "user_account_location_city",
                                                        "None"
                                                    )
                                                } else {
                                                    userLocationInformationObject.put(
                                                        "user_account_location_city",
                                                        userLocation?.user_account_location_city
                                                    )
                                                }

                                                // Store all the other information
                                                profileObject.put(
                                                    "GalleryInformation",
                                                    galleryInformationArray
                                                )
                                                // The gallery array and the four nested objects are
                                                // always attached, even when filled only with
                                                // "None". Every saved profile therefore has the same
                                                // five nested keys.
                                                profileObject.put(
                                                    "UserAppearance",
                                                    userAppearanceInformationObject
                                                )
                                                profileObject.put(
                                                    "UserLifestyle",
                                                    userLifeStyleInformationObject
                                                )
                                                profileObject.put(
                                                    "UserBackground",
                                                    userBackgroundInformationObject
                                                )
                                                profileObject.put(
                                                    "UserLocation",
                                                    userLocationInformationObject
                                                )

                                                // Add the current profile object to the JSONArray
                                                profileArray.put(profileObject)
                                            }

                                            // Store the JSONArray in SharedPreferences
                                            val sharedPreferences = activity?.getSharedPreferences(
                                                "Profiles",
                                                Context.MODE_PRIVATE
                                            )
                                            // Uses a local handle to the "Profiles" file that
                                            // shadows the "User" field. putString replaces the
                                            // previous "profile" value as a whole, so after this
                                            // save the stored list matches this response exactly.
                                            val editor = sharedPreferences!!.edit()
                                            // Example: two profiles save one string of the form
                                            // [{...},{...}], each object holding the flat fields
                                            // plus GalleryInformation, UserAppearance,
                                            // UserLifestyle, UserBackground and UserLocation.
                                            editor.putString("profile", profileArray.toString())
                                            // apply updates the in-memory preferences at once and
                                            // writes to disk in the background. A read made right
                                            // after through the same preferences file already sees
                                            // the new string.
                                            editor.apply()
                                            // Logs how many profile objects went into the saved
                                            // array. It equals the response list size because each
                                            // profile adds exactly one object.
                                            Log.i(TAG, "Profiles information: ${profileArray.length()}")
                                        }
                                            //go to home layout
                                            btnCon.setVisibility(View.GONE)
                                            // Restores the idle state before navigating, so if
                                            // this fragment's view is shown again, the continue
                                            // button can be tapped.
                                            go_to_home_button.setVisibility(View.VISIBLE)
                                            // go_to_home is the host activity cast in onAttach.
                                            // This runs after the save.
                                            go_to_home.go_to_home_layout()
                                    } else {
                                        // The path for a 200 whose list is empty or missing: no
                                        // write happens, and any earlier "profile" string is left
                                        // as it was.
                                        btnCon.setVisibility(View.GONE)
                                        go_to_home_button.setVisibility(View.VISIBLE)
                                        go_to_home.go_to_home_layout()
                                    }
                                }
                                else -> {
                                    // Nothing is saved; the earlier saved list stays.
                                    btnCon.setVisibility(View.GONE)
                                    // The path for any status other than 200. The response body is
                                    // not read beyond its status.
                                    go_to_home_button.setVisibility(View.VISIBLE)
                                    go_to_home.go_to_home_layout()
                                }
                            }
                        }
                    }
                }
                is Resource.Failure -> {
                    // A failed request goes home too, with the earlier saved list.
                    btnCon.setVisibility(View.GONE)
                    // A Failure carries no profiles, so only the button state is reset before
                    // navigating.
                    go_to_home_button.setVisibility(View.VISIBLE)
                    go_to_home.go_to_home_layout()
                }
            }
        }
    }

    /**
     * Runs before onCreate. The cast throws ClassCastException if the host does not implement
     * NotificationInterface, so any activity hosting this fragment must implement it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        go_to_home = context as NotificationInterface
    }

}
