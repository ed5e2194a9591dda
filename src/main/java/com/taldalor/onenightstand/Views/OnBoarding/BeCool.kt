/*
 * Shows an onboarding screen with a single agreement button. Pressing it fetches nearby account
 * profiles through a view model, then asks the host activity to switch to its home layout.
 * onCreate reads the value stored under "token" in the "User" preferences, and onViewCreated uses
 * it to build the network service. onAttach captures the host as NotificationInterface, which
 * later receives the navigation call. When a successful answer has status 200 and at least one
 * profile, each profile is flattened into a JSONObject with placeholders for missing fields, and
 * the whole array is saved as one string in the "Profiles" preferences before navigating. Every
 * handled outcome, including failure, restores the button and navigates home, so refreshing the
 * cache never blocks onboarding.
 */
package com.taldalor.onenightstand.Views.OnBoarding

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.taldalor.onenightstand.Apputils.observeNew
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
 * Relies on the framework calling onAttach, then onCreate, then onCreateView and onViewCreated.
 * go_to_home and token must be set by the first two, because the view code builds the service and
 * the observer that use them.
 */
class BeCool : Fragment() {

    /**
     * Handle to the "User" preferences file. It is kept only so onCreate can read the token from
     * it.
     */
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Value read from key "token" in the "User" file. It stays null until onCreate runs and is
     * passed once to TokenApiService in onViewCreated.
     */
    private var token: String? = null
    /**
     * Factory that hands the repository to the view model. It is created in onViewCreated and is
     * not usable before then.
     */
    private lateinit var factoryAccounts : ViewModelsFactory
    /**
     * Runs the profile request and exposes profilesResponse. It is assigned in onViewCreated after
     * the click listener is attached, which works because a click cannot be delivered until
     * onViewCreated has returned.
     */
    private lateinit var accountsProfilesViewModel: NearbyAccountProfilesViewModel
    private lateinit var go_to_home_button: MaterialButton
    /**
     * Host activity seen through NotificationInterface. It is set in onAttach and used only to
     * call go_to_home_layout once a result has been handled.
     */
    private lateinit var go_to_home: NotificationInterface
    /**
     * Log tag used for the profile count written after caching.
     */
    private val TAG = "BeCool"
    private var database: AppDatabase?=null


    override fun onCreate(savedInstanceState: Bundle?) {
        // The base call runs first so Fragment state is restored before the preferences are read.
        super.onCreate(savedInstanceState)

        // onCreate runs after onAttach, so activity is present here and the non-null assertion
        // holds. MODE_PRIVATE limits the file to this app.
        sharedPreferences = activity?.getSharedPreferences("User", Context.MODE_PRIVATE)!!
        // getString returns the supplied default when no token was saved, so a missing key does
        // not leave token null for the token!! in onViewCreated.
        token = sharedPreferences.getString("token","")

    }

    /**
     * Only inflates fragment_be_cool. All view lookups and wiring wait for onViewCreated, which
     * receives this inflated root as its view.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_be_cool, container, false)
    }

    /**
     * Order here is button lookup, then listener, then service, repository, factory and view
     * model, and finally the observer. The observer must come after the view model is assigned,
     * because it reads profilesResponse from it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Calls through to Fragment before views are looked up in the inflated root.
        super.onViewCreated(view, savedInstanceState)

        /* -------------------------------- Getting the layouts --------------------------------*/
        go_to_home_button = view.findViewById(R.id.agree_to_be_cool)


        /* -------------------------------- Event Listeners --------------------------------*/
        go_to_home_button.setOnClickListener {
            // Disabling the button first stops repeated taps from starting extra getProfiles calls
            // while one is pending. Each branch of the observer below sets isEnabled back to true.
            go_to_home_button.isEnabled = false
            go_to_home_button.text = "Redirecting....."
            // This runs only on a click, which can happen only after onViewCreated has finished,
            // so the lateinit view model assigned further down is initialized by then. The result
            // comes back through profilesResponse, not as a return value.
            accountsProfilesViewModel.getProfiles()
        }



        /* -------------------------------- Making API calls --------------------------------*/
        val apiService = TokenApiService().getRetrofit(NearbyAccountProfiles::class.java,token!!)
        // The repository wraps the service, and the view model talks only to the repository.
        val accountsProfilesRepository = NearbyAccountsProfilesRepository(apiService)
        // The view model takes the repository as a constructor argument, so ViewModelProvider
        // needs this factory to create it.
        factoryAccounts = ViewModelsFactory(accountsProfilesRepository)
        // Scoped to this fragment. ViewModelProvider returns the same instance across view
        // recreation while the fragment lives, and consults the factory only when no instance
        // exists yet. On a rebuilt view, the new repository made above may therefore go unused.
        accountsProfilesViewModel = ViewModelProvider(
                this,
                factoryAccounts
        ).get(NearbyAccountProfilesViewModel::class.java)

        // Observation is bound to this fragment's view and takes only answers that arrive after
        // it, so a rebuilt view neither adds a second observer nor goes home again on an old one.
        accountsProfilesViewModel.profilesResponse.observeNew(viewLifecycleOwner, Observer { response ->
            when(response)
            {
                is Resource.Success->
                {
                    // Checks the status field inside the response body, not a transport code. Any
                    // other value in that field, for example 404, falls to the else branch that
                    // navigates home without caching.
                    if(response.value.status ==200 )
                    {
                        // A non-empty list is serialized and saved. An empty or missing list skips
                        // caching and navigates home, leaving any earlier cached list in place.
                        if((response.value.profile?.size ?: 0) > 0) {
                            //Save the nearby profile information to the shared preferences
                            val accountsArray = JSONArray()
                            // accountsArray was created empty on the line above, so its length is
                            // 0 and this comparison holds for any non-empty list. With 3 profiles
                            // it compares 3 against 0 and enters the loop.
                            if(response.value.profile?.size != accountsArray.length())
                            {
                                // The !! is backed by the enclosing size check, which treats a
                                // null list as size 0 and skips this branch. Each account becomes
                                // one JSONObject, appended to accountsArray in list order.
                                response.value.profile!!.forEach {account ->
                                    val single_profile = JSONObject()
                                    // The id, names, email, picture URL, gender and online flag
                                    // are written as received, without a null check. The optional
                                    // fields below get explicit placeholders instead.
                                    single_profile.put("id", account.id)
                                    // First name is written directly, the same as the id.
                                    single_profile.put(
                                            "user_account_first_name",
                                            account.user_account_first_name
                                    )
                                    single_profile.put(
                                            "user_account_last_name",
                                            account.user_account_last_name
                                    )
                                    // Rule for optional text fields: a null value is stored as the
                                    // string "None", so the key is always present in the cached
                                    // object. For example, an account with no user name is cached
                                    // with "user_account_user_name":"None".
                                    if (account.user_account_user_name == null) {
                                        single_profile.put(
                                                "user_account_user_name",
                                                "None"
                                        )
                                    } else {
                                        single_profile.put(
                                                "user_account_user_name",
                                                account.user_account_user_name
                                        )
                                    }
                                    // Email is written as received, like the name fields.
                                    single_profile.put(
                                            "user_account_email_address",
                                            account.user_account_email_address
                                    )
                                    // A missing physical address uses the same "None" placeholder
                                    // as the user name.
                                    if (account.user_account_physical_address == null) {
                                        single_profile.put(
                                                "user_account_physical_address",
                                                "None"
                                        )
                                    } else {
                                        single_profile.put(
                                                "user_account_physical_address",
                                                account.user_account_physical_address
                                        )
                                    }
                                    // The profile picture URL is written as received; only gallery
                                    // pictures below get placeholders.
                                    single_profile.put(
                                            "user_account_profile_picture_url",
                                            account.user_account_profile_picture_url
                                    )
                                    // The gender detail text is optional, while
                                    // user_account_gender on the next put is written as received.
                                    if (account.user_account_more_about_gender == null) {
                                        single_profile.put(
                                                "user_account_more_about_gender",
                                                "None"
                                        )
                                    } else {
                                        single_profile.put(
                                                "user_account_more_about_gender",
                                                account.user_account_more_about_gender
                                        )
                                    }
                                    single_profile.put(
                                            "user_account_gender",
                                            account.user_account_gender
                                    )
                                    // The phone number follows the same placeholder rule, so
                                    // readers of the cache see "None" rather than a missing key.
                                    if (account.user_account_phone_number == null) {
                                        single_profile.put(
                                                "user_account_phone_number",
                                                "None"
                                        )
                                    } else {
                                        single_profile.put(
                                                "user_account_phone_number",
                                                account.user_account_phone_number
                                        )
                                    }
                                    // The online flag is stored as received, with no fallback.
                                    single_profile.put(
                                            "user_account_is_online",
                                            account.user_account_is_online
                                    )
                                    // The date of birth keeps whatever form the account carries;
                                    // only a null becomes "None".
                                    if (account.user_account_date_of_birth == null) {
                                        single_profile.put(
                                                "user_account_date_of_birth",
                                                "None"
                                        )
                                    } else {
                                        single_profile.put(
                                                "user_account_date_of_birth",
                                                account.user_account_date_of_birth
                                        )
                                    }
                                    // Numeric fields use a numeric placeholder instead of text. A
                                    // null status is cached as 0, so a reader can parse status as
                                    // a number for every profile.
                                    if (account.status == null) {
                                        single_profile.put("status", 0)
                                    } else {
                                        single_profile.put("status", account.status)
                                    }
                                    // A null show-gender flag is cached as false, so the value
                                    // stays boolean for every profile.
                                    if (account.user_account_show_gender == null) {
                                        single_profile.put("user_account_show_gender", false)
                                    } else {
                                        single_profile.put(
                                                "user_account_show_gender",
                                                account.user_account_show_gender
                                        )
                                    }
                                    // Built for every account, even one without pictures. In that
                                    // case it stays empty and is still stored under
                                    // GalleryInformation as [].
                                    val single_gallery_array = JSONArray()
                                    // Skips iteration for a null or empty gallery. The !! calls
                                    // are backed by the null check on the left of the &&, which
                                    // short-circuits.
                                    if (account.userAccountGalleryInformation != null && account.userAccountGalleryInformation!!.size > 0) {
                                        account.userAccountGalleryInformation!!.forEach { picture ->
                                            val single_gallery = JSONObject()
                                            // Each picture becomes one object holding its id, URL,
                                            // URL id and information id.
                                            single_gallery.put("id", picture.id)
                                            // A missing picture URL becomes "None", like the
                                            // profile text fields.
                                            if (picture.userAccountPictureUrl == null) {
                                                single_gallery.put(
                                                        "user_account_picture_url",
                                                        "None"
                                                )
                                            } else {
                                                single_gallery.put(
                                                        "user_account_picture_url",
                                                        picture.userAccountPictureUrl
                                                )
                                            }
                                            // Same placeholder for the picture URL id. The key
                                            // ends in "_Id" with a capital I, and readers of the
                                            // cache must match it exactly.
                                            if (picture.userAccountPictureUrlId == null) {
                                                single_gallery.put(
                                                        "user_account_picture_url_Id",
                                                        "None"
                                                )
                                            } else {
                                                single_gallery.put(
                                                        "user_account_picture_url_Id",
                                                        picture.userAccountPictureUrlId
                                                )
                                            }
                                            // Unlike the other gallery fields, a null information
                                            // id is cached as "" rather than "None", so a check
                                            // for "None" will not catch it.
                                            if (picture.userAccountInformationId == null) {
                                                single_gallery.put(
                                                        "user_account_information_Id",
                                                        ""
                                                )
                                            } else {
                                                single_gallery.put(
                                                        "user_account_information_Id",
                                                        picture.userAccountInformationId
                                                )
                                            }
                                            // Appends pictures in gallery order.
                                            single_gallery_array.put(single_gallery)
                                        }
                                    }
                                    //Getting the user_account_appearance_information
                                    val user_account_appearance_information =
                                            JSONObject()
                                    // The safe call returns null both when the whole appearance
                                    // object is missing and when only this field is null, so
                                    // either case stores "None". With no appearance object at all,
                                    // all eight appearance keys become "None" and UserAppearance
                                    // is still written.
                                    if (account.user_account_appearance_information?.user_appearance_hair_color == null) {
                                        user_account_appearance_information.put(
                                                "user_appearance_hair_color",
                                                "None"
                                        )
                                    } else {
                                        user_account_appearance_information.put(
                                                "user_appearance_hair_color",
                                                account.user_account_appearance_information?.user_appearance_hair_color
                                        )
                                    }
                                    // Eye color follows the hair color rule through the same
                                    // safe-call chain.
                                    if (account.user_account_appearance_information?.user_appearance_eye_color == null) {
                                        user_account_appearance_information.put(
                                                "user_appearance_eye_color",
                                                "None"
                                        )
                                    } else {
                                        user_account_appearance_information.put(
                                                "user_appearance_eye_color",
                                                account.user_account_appearance_information?.user_appearance_eye_color
                                        )
                                    }
                                    // A cached height may be the text "None" whatever type it has
                                    // when present, so readers cannot assume this key is numeric.
                                    if (account.user_account_appearance_information?.user_appearance_height == null) {
                                        user_account_appearance_information.put(
                                                "user_appearance_height",
                                                "None"
                                        )
                                    } else {
                                        user_account_appearance_information.put(
                                                "user_appearance_height",
                                                account.user_account_appearance_information?.user_appearance_height
                                        )
                                    }
                                    // Weight is handled like height and may also be cached as
                                    // "None".
                                    if (account.user_account_appearance_information?.user_appearance_weight == null) {
                                        user_account_appearance_information.put(
                                                "user_appearance_weight",
                                                "None"
                                        )
                                    } else {
                                        user_account_appearance_information.put(
                                                "user_appearance_weight",
                                                account.user_account_appearance_information?.user_appearance_weight
                                        )
                                    }
                                    // Body type uses the same null-to-"None" rule.
                                    if (account.user_account_appearance_information?.user_appearance_body_type == null) {
                                        user_account_appearance_information.put(
                                                "user_appearance_body_type",
                                                "None"
                                        )
                                    } else {
                                        user_account_appearance_information.put(
                                                "user_appearance_body_type",
                                                account.user_account_appearance_information?.user_appearance_body_type
                                        )
                                    }
                                    if (account.user_account_appearance_information?.user_appearance_ethnicity == null) {
                                        user_account_appearance_information.put(
                                                "user_appearance_ethnicity",
                                                "None"
                                        )
                                    } else {
                                        user_account_appearance_information.put(
                                                "user_appearance_ethnicity",
                                                account.user_account_appearance_information?.user_appearance_ethnicity
                                        )
                                    }
                                    // Body art follows the same rule; each appearance field is
                                    // checked on its own, so one null does not affect the others.
                                    if (account.user_account_appearance_information?.user_appearance_body_art == null) {
                                        user_account_appearance_information.put(
                                                "user_appearance_body_art",
                                                "None"
                                        )
                                    } else {
                                        user_account_appearance_information.put(
                                                "user_appearance_body_art",
                                                account.user_account_appearance_information?.user_appearance_body_art
                                        )
                                    }
                                    // Last appearance field. After it, the object holds exactly
                                    // the eight keys that UserAppearance carries.
                                    if (account.user_account_appearance_information?.user_appearance_consideration == null) {
                                        user_account_appearance_information.put(
                                                "user_appearance_consideration",
                                                "None"
                                        )
                                    } else {
                                        user_account_appearance_information.put(
                                                "user_appearance_consideration",
                                                account.user_account_appearance_information?.user_appearance_consideration
                                        )
                                    }

                                    //Getting the user_account_lifeStyle_information
                                    val user_account_lifeStyle_information =
                                            JSONObject()
                                    // Lifestyle uses the same rule: a missing lifestyle object or
                                    // field yields "None". The object ends up with ten keys, from
                                    // drinking through living situation.
                                    if (account.user_account_lifeStyle_information?.user_lifestyle_drinking == null) {
                                        user_account_lifeStyle_information.put(
                                                "user_lifestyle_drinking",
                                                "None"
                                        )
                                    } else {
                                        user_account_lifeStyle_information.put(
                                                "user_lifestyle_drinking",
                                                account.user_account_lifeStyle_information?.user_lifestyle_drinking
                                        )
                                    }
                                    if (account.user_account_lifeStyle_information?.user_lifestyle_smoke == null) {
                                        user_account_lifeStyle_information.put(
                                                "user_lifestyle_smoke",
                                                "None"
                                        )
                                    } else {
                                        user_account_lifeStyle_information.put(
                                                "user_lifestyle_smoke",
                                                account.user_account_lifeStyle_information?.user_lifestyle_smoke
                                        )
                                    }
                                    if (account.user_account_lifeStyle_information?.user_lifestyle_marital_status == null) {
                                        user_account_lifeStyle_information.put(
                                                "user_lifestyle_marital_status",
                                                "None"
                                        )
                                    } else {
                                        user_account_lifeStyle_information.put(
                                                "user_lifestyle_marital_status",
                                                account.user_account_lifeStyle_information?.user_lifestyle_marital_status
                                        )
                                    }
                                    // have_children and number_of_children are checked separately,
                                    // so one can be "None" while the other has a value.
                                    if (account.user_account_lifeStyle_information?.user_lifestyle_have_children == null) {
                                        user_account_lifeStyle_information.put(
                                                "user_lifestyle_have_children",
                                                "None"
                                        )
                                    } else {
                                        user_account_lifeStyle_information.put(
                                                "user_lifestyle_have_children",
                                                account.user_account_lifeStyle_information?.user_lifestyle_have_children
                                        )
                                    }
                                    // Like height, the number of children may be cached as the
                                    // text "None".
                                    if (account.user_account_lifeStyle_information?.user_lifestyle_number_of_children == null) {
                                        user_account_lifeStyle_information.put(
                                                "user_lifestyle_number_of_children",
                                                "None"
                                        )
                                    } else {
                                        user_account_lifeStyle_information.put(
                                                "user_lifestyle_number_of_children",
                                                account.user_account_lifeStyle_information?.user_lifestyle_number_of_children
                                        )
                                    }
                                    if (account.user_account_lifeStyle_information?.user_lifestyle_have_pets == null) {
                                        user_account_lifeStyle_information.put(
                                                "user_lifestyle_have_pets",
                                                "None"
                                        )
                                    } else {
                                        user_account_lifeStyle_information.put(
                                                "user_lifestyle_have_pets",
                                                account.user_account_lifeStyle_information?.user_lifestyle_have_pets
                                        )
                                    }
                                    // The pet name is written regardless of have_pets; each field
                                    // is checked only for null.
                                    if (account.user_account_lifeStyle_information?.user_lifestyle_pet_name == null) {
                                        user_account_lifeStyle_information.put(
                                                "user_lifestyle_pet_name",
                                                "None"
                                        )
                                    } else {
                                        user_account_lifeStyle_information.put(
                                                "user_lifestyle_pet_name",
                                                account.user_account_lifeStyle_information?.user_lifestyle_pet_name
                                        )
                                    }
                                    if (account.user_account_lifeStyle_information?.user_lifestyle_occupation == null) {
                                        user_account_lifeStyle_information.put(
                                                "user_lifestyle_occupation",
                                                "None"
                                        )
                                    } else {
                                        user_account_lifeStyle_information.put(
                                                "user_lifestyle_occupation",
                                                account.user_account_lifeStyle_information?.user_lifestyle_occupation
                                        )
                                    }
                                    if (account.user_account_lifeStyle_information?.user_lifestyle_employment_status == null) {
                                        user_account_lifeStyle_information.put(
                                                "user_lifestyle_employment_status",
                                                "None"
                                        )
                                    } else {
                                        user_account_lifeStyle_information.put(
                                                "user_lifestyle_employment_status",
                                                account.user_account_lifeStyle_information?.user_lifestyle_employment_status
                                        )
                                    }
                                    // Last lifestyle field, completing the ten keys stored under
                                    // UserLifestyle.
                                    if (account.user_account_lifeStyle_information?.user_lifestyle_living_situation == null) {
                                        user_account_lifeStyle_information.put(
                                                "user_lifestyle_living_situation",
                                                "None"
                                        )
                                    } else {
                                        user_account_lifeStyle_information.put(
                                                "user_lifestyle_living_situation",
                                                account.user_account_lifeStyle_information?.user_lifestyle_living_situation
                                        )
                                    }

                                    //Getting the user_account_background_information
                                    val user_account_background_information =
                                            JSONObject()
                                    // Background follows the same pattern with seven keys, from
                                    // nationality through star sign. A missing background object
                                    // turns all seven into "None".
                                    if (account.user_account_background_information?.user_background_nationality == null) {
                                        user_account_background_information.put(
                                                "user_background_nationality",
                                                "None"
                                        )
                                    } else {
                                        user_account_background_information.put(
                                                "user_background_nationality",
                                                account.user_account_background_information?.user_background_nationality
                                        )
                                    }
                                    if (account.user_account_background_information?.user_background_education == null) {
                                        user_account_background_information.put(
                                                "user_background_education",
                                                "None"
                                        )
                                    } else {
                                        user_account_background_information.put(
                                                "user_background_education",
                                                account.user_account_background_information?.user_background_education
                                        )
                                    }
                                    if (account.user_account_background_information?.user_background_language == null) {
                                        user_account_background_information.put(
                                                "user_background_language",
                                                "None"
                                        )
                                    } else {
                                        user_account_background_information.put(
                                                "user_background_language",
                                                account.user_account_background_information?.user_background_language
                                        )
                                    }
                                    // Each language ability is checked independently of
                                    // user_background_language.
                                    if (account.user_account_background_information?.user_background_english_ability == null) {
                                        user_account_background_information.put(
                                                "user_background_english_ability",
                                                "None"
                                        )
                                    } else {
                                        user_account_background_information.put(
                                                "user_background_english_ability",
                                                account.user_account_background_information?.user_background_english_ability
                                        )
                                    }
                                    if (account.user_account_background_information?.user_background_french_ability == null) {
                                        user_account_background_information.put(
                                                "user_background_french_ability",
                                                "None"
                                        )
                                    } else {
                                        user_account_background_information.put(
                                                "user_background_french_ability",
                                                account.user_account_background_information?.user_background_french_ability
                                        )
                                    }
                                    if (account.user_account_background_information?.user_background_religion == null) {
                                        user_account_background_information.put(
                                                "user_background_religion",
                                                "None"
                                        )
                                    } else {
                                        user_account_background_information.put(
                                                "user_background_religion",
                                                account.user_account_background_information?.user_background_religion
                                        )
                                    }
                                    // Last background field, completing the seven keys stored
                                    // under UserBackground.
                                    if (account.user_account_background_information?.user_background_star_sign == null) {
                                        user_account_background_information.put(
                                                "user_background_star_sign",
                                                "None"
                                        )
                                    } else {
                                        user_account_background_information.put(
                                                "user_background_star_sign",
                                                account.user_account_background_information?.user_background_star_sign
                                        )
                                    }
                                    //Getting the user_account_location_information
                                    val user_account_location_information =
                                            JSONObject()
                                    // Location gets three keys (country, state and city), each
                                    // "None" when missing. The object is present even when the
                                    // account has no location information.
                                    if (account.user_account_location_information?.user_account_location_country == null) {
                                        user_account_location_information.put(
                                                "user_account_location_country",
                                                "None"
                                        )
                                    } else {
                                        user_account_location_information.put(
                                                "user_account_location_country",
                                                account.user_account_location_information?.user_account_location_country
                                        )
                                    }
                                    if (account.user_account_location_information?.user_account_location_state == null) {
                                        user_account_location_information.put(
                                                "user_account_location_state",
                                                "None"
                                        )
                                    } else {
                                        user_account_location_information.put(
                                                "user_account_location_state",
                                                account.user_account_location_information?.user_account_location_state
                                        )
                                    }
                                    if (account.user_account_location_information?.user_account_location_city == null) {
                                        user_account_location_information.put(
                                                "user_account_location_city",
                                                "None"
                                        )
                                    } else {
                                        user_account_location_information.put(
                                                "user_account_location_city",
                                                account.user_account_location_information?.user_account_location_city
                                        )
                                    }
                                    // The nested objects are attached only after all of them are
                                    // built. A cached profile holds the flat fields plus
                                    // GalleryInformation, UserAppearance, UserLifestyle,
                                    // UserBackground and UserLocation.
                                    single_profile.put(
                                            "GalleryInformation",
                                            single_gallery_array
                                    )
                                    //Adding a single userAccountAppearance to the single profile
                                    single_profile.put(
                                            "UserAppearance",
                                            user_account_appearance_information
                                    )
                                    //Adding a single userLifeStyle to the single profile
                                    single_profile.put(
                                            "UserLifestyle",
                                            user_account_lifeStyle_information
                                    )
                                    //Adding a single userBackGround to the single profile
                                    single_profile.put(
                                            "UserBackground",
                                            user_account_background_information
                                    )
                                    //Adding a single userLocation to the single profile
                                    single_profile.put(
                                            "UserLocation",
                                            user_account_location_information
                                    )
                                    // After the loop, accountsArray has one entry per account, in
                                    // the order the response listed them.
                                    accountsArray.put(single_profile)

                                }
                                // Getting access to the shared preferences
                                val sharedPrefs = activity?.getSharedPreferences(
                                        "Profiles",
                                        Context.MODE_PRIVATE
                                )!!
                                // The whole array is written as one string under key "profile" in
                                // the "Profiles" file, replacing whatever was stored there.
                                val profileInformationEditor = sharedPrefs.edit()
                                // A single key holds every profile. Readers parse this string back
                                // with JSONArray, and each element carries the key names used
                                // above.
                                profileInformationEditor.putString("profile", accountsArray.toString())
                                // apply updates the in-memory preferences at once and finishes the
                                // disk write in the background, returning immediately without a
                                // result.
                                profileInformationEditor.apply()
                                // Logs only the count, for example "Profiles information: 3", not
                                // the profile data.
                                Log.i(TAG, "Profiles information: ${accountsArray.length()}")
                            }

                                // Reached after caching. The button is restored before
                                // go_to_home_layout hands control to the host, matching every
                                // other branch.
                                go_to_home_button.isEnabled = true
                                go_to_home_button.text = "I agree"
                                // Navigation happens after apply, so any read of "Profiles" in
                                // this process from here on sees the new string.
                                go_to_home.go_to_home_layout()



                        }
                        else
                        {
                            //There are no profiles at this location, go straight to the home layout
                            go_to_home_button.isEnabled = true
                            // An empty or null list writes nothing, so this branch only restores
                            // the button and hands off to the host.
                            go_to_home_button.text = "I agree"
                            go_to_home.go_to_home_layout()
                        }
                    }else
                    {
                        // Unexpected status, go to the home layout anyway
                        go_to_home_button.isEnabled = true
                        // For a body status other than 200, for example 500, the rest of the body
                        // is ignored.
                        go_to_home_button.text = "I agree"
                        // The same reset and hand-off as the other branches, which keeps the
                        // button usable if the host keeps this fragment on screen.
                        go_to_home.go_to_home_layout()
                    }
                }
                is Resource.Failure->{
                    // A failed request, such as a network error, does not block onboarding: the
                    // user is sent home the same way, with no profiles cached. Only Success and
                    // Failure are handled; since when is used as a statement, any other value
                    // passed to the observer changes nothing.
                    go_to_home_button.isEnabled = true
                    go_to_home_button.text = "I agree"
                    // The host decides what go_to_home_layout does; this fragment only calls it
                    // after restoring the button.
                    go_to_home.go_to_home_layout()
                }

            }
        })
    }
    /**
     * Called before onCreate, so go_to_home is ready before any view exists or any response can
     * arrive.
     */
    override fun onAttach(context: Context) {
        // Fragment's own attach handling runs before the host is captured.
        super.onAttach(context)
        // The cast throws ClassCastException if the host does not implement NotificationInterface,
        // so this fragment can only be attached to a host that does.
        go_to_home  = context as NotificationInterface
    }
}
