/*
 * A profile edit screen for the user. It fills a form from the "User" shared preferences, offers
 * fixed choice lists in dropdowns, and sends the whole form to the server through
 * UserProfileDetailsViewModel. onCreate builds the view model on a token-bearing API service.
 * onViewCreated looks up every view, attaches the dropdown adapters, fills the fields through
 * setProfileDetails and starts observing userProfileDetails. A submit tap checks connectivity,
 * then saveProfileInformation packs the form into a ProfileUpdateModel, shows a progress dialog
 * and asks the view model to update; the observer closes that dialog and, on status 200, writes
 * the returned values back under the same preference keys that setProfileDetails reads the next
 * time the form is built.
 */
package com.taldalor.onenightstand.Views.Home.Dashboard.Profile.MyProfile

import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.taldalor.onenightstand.ApiCall.UserProfileDetails.UserProfileDetailsInterface
import com.taldalor.onenightstand.Apputils.observeNew
import com.taldalor.onenightstand.Models.Countries.Countries
import com.taldalor.onenightstand.Models.ProfileModels.ProfileUpdateModel
import com.taldalor.onenightstand.Models.UserProfileDetailsModel.UserProfileDetailsModelResponse
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Network.TokenApiService
import com.taldalor.onenightstand.R
import com.taldalor.onenightstand.Repositories.UserProfileDetails.UserProfileDetailsRepository
import com.taldalor.onenightstand.Viewmodels.UserProfileDetails.UserProfileDetailsViewModel
import com.taldalor.onenightstand.Viewmodels.ViewModelsFactory
import com.taldalor.onenightstand.Views.ProfileInformation.ProfileDetails.profileItems.ProfileAdapterItems
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.zavadelivery.zavadelivery.AppUtils.InternetConnectionStatus

import java.util.Calendar

/**
 * All view references are lateinit fields set in onViewCreated, so touching any of them before
 * that, for example from a callback that fires earlier, throws
 * UninitializedPropertyAccessException.
 */
class ViewMyProfile : Fragment() {

    /**
     * Supplies every fixed choice list except countries; setProfileDetails also takes the gender
     * fallback from its gender list.
     */
    private lateinit var adapterListItems : ProfileAdapterItems
    /**
     * The two name fields are plain text inputs with no adapter, filled from the "firstname" and
     * "lastname" keys.
     */
    private lateinit var first_name: TextInputEditText
    private lateinit var second_name: TextInputEditText
    /**
     * Each select_* layout is only used to reach its editText and attach a choice adapter; the
     * text itself is read and written through the matching AutoCompleteTextView field further
     * down.
     */
    private lateinit var select_gender : TextInputLayout
    private lateinit var select_state : TextInputLayout
    private lateinit var select_city : TextInputLayout
    private lateinit var select_hair_color : TextInputLayout
    private lateinit var select_eye_color : TextInputLayout
    private lateinit var select_height : TextInputLayout
    private lateinit var select_weight : TextInputLayout
    private lateinit var select_body_art : TextInputLayout
    private lateinit var select_body_type : TextInputLayout
    private lateinit var select_ethnicity : TextInputLayout
    private lateinit var select_appearance : TextInputLayout
    private lateinit var select_drinking :  TextInputLayout
    private lateinit var select_smoking : TextInputLayout
    private lateinit var select_marital_status : TextInputLayout
    private lateinit var select_have_children : TextInputLayout
    private lateinit var select_have_pets : TextInputLayout
    private lateinit var select_occupation : TextInputLayout
    private lateinit var select_employment : TextInputLayout
    private lateinit var select_living_situation : TextInputLayout
    private lateinit var select_nationality : TextInputLayout
    private lateinit var select_education : TextInputLayout
    private lateinit var select_language_spoken : TextInputLayout
    private lateinit var select_english_ability : TextInputLayout
    private lateinit var select_french_ability : TextInputLayout
    private lateinit var select_religion : TextInputLayout
    private lateinit var select_star_sign : TextInputLayout
    private lateinit var select_country : TextInputLayout
    /**
     * Acts as the submit button; its click listener is set at the end of onViewCreated.
     */
    private lateinit var submit_profile : RelativeLayout
    /**
     * Every Snackbar in this class, including the age warning from the date picker, is anchored
     * here; being internal, it is visible to other code in the module.
     */
    internal lateinit var coordinatorLayout : CoordinatorLayout

    /**
     * setProfileDetails writes these fields and saveProfileInformation reads them. For a pick from
     * a dropdown to be saved, each one must be the same view as the editText of its select_*
     * layout.
     */
    private lateinit var gender_input : AutoCompleteTextView
    private lateinit var country : AutoCompleteTextView
    private lateinit var hairColor : AutoCompleteTextView
    private lateinit var state : AutoCompleteTextView
    private lateinit var city : AutoCompleteTextView
    private lateinit var eyeColor : AutoCompleteTextView
    private lateinit var height : AutoCompleteTextView
    private lateinit var weight : AutoCompleteTextView
    private lateinit var bodyType : AutoCompleteTextView
    private lateinit var bodyArt : AutoCompleteTextView
    private lateinit var ethnicity : AutoCompleteTextView
    private lateinit var appearance : AutoCompleteTextView
    private lateinit var drinking : AutoCompleteTextView
    private lateinit var smoking : AutoCompleteTextView
    private lateinit var maritalStatus : AutoCompleteTextView
    private lateinit var children : AutoCompleteTextView
    private lateinit var pets : AutoCompleteTextView
    private lateinit var occupation : AutoCompleteTextView
    private lateinit var employment : AutoCompleteTextView
    private lateinit var livingSituation : AutoCompleteTextView
    private lateinit var nationality : AutoCompleteTextView
    private lateinit var education : AutoCompleteTextView
    private lateinit var language : AutoCompleteTextView
    private lateinit var english : AutoCompleteTextView
    private lateinit var french : AutoCompleteTextView
    private lateinit var religion : AutoCompleteTextView
    private lateinit var starSign : AutoCompleteTextView

    /**
     * Holds the birth date text, either from the "dateOfBirth" key or from the picker in
     * day/month/year form. Its layout is the tap target that opens the picker.
     */
    private lateinit var dateOfBirth: TextInputEditText
    private lateinit var dateLayout: TextInputLayout

    /**
     * Only read here for the token; the observer and setProfileDetails each fetch the same "User"
     * file themselves.
     */
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Source of the country dropdown entries.
     */
    private lateinit var countries: Countries
    private lateinit var checkConnection: InternetConnectionStatus
    private lateinit var viewModelsFactory: ViewModelsFactory
    /**
     * Its userProfileDetails stream feeds the observer set in onViewCreated, and
     * updateUserProfileDetailsInformation starts each submit.
     */
    private lateinit var userProfileDetailsViewModel: UserProfileDetailsViewModel
    private var token: String? = null
    /**
     * Replaced by a new dialog on each submit; the observer dismisses whichever one is current.
     */
    private lateinit var progressDialog : ProgressDialog


    /**
     * Runs before any view exists and builds the chain preferences → token → Retrofit service →
     * repository → factory → view model. The order matters because each step needs the one before
     * it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The `!!` relies on the fragment already being attached, which holds in onCreate.
        sharedPreferences = activity?.getSharedPreferences("User", Context.MODE_PRIVATE)!!
        countries = Countries()
        // Falls back to an empty string when no token is stored, so token holds a value when it
        // reaches the !! below.
        token = sharedPreferences.getString("token", "")
        viewModelsFactory = ViewModelsFactory(
            UserProfileDetailsRepository(
                TokenApiService().getRetrofit(
                    UserProfileDetailsInterface::class.java,
                    token!!
                )
            )
        )
        // ViewModelProvider returns the view model already held for this fragment if there is one,
        // so the factory and the token it carries only take effect on the first creation.
        userProfileDetailsViewModel = ViewModelProvider(this, viewModelsFactory).get(
            UserProfileDetailsViewModel::class.java
        )
        // Only used in the submit click listener, to decide between sending and showing the
        // offline toast.
        checkConnection = InternetConnectionStatus(activity!!)
    }

    /**
     * Only inflates the layout. Passing false for attachToRoot leaves adding the view to the
     * fragment machinery.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_view_my_profile, container, false)
    }

    /**
     * The order here is required: views are looked up first, then adapters are attached, then the
     * fields are filled, then observers and listeners are set. setProfileDetails would throw on an
     * unset lateinit if it ran earlier.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created again on each view creation, before setProfileDetails reads gender[0] from it.
        adapterListItems = ProfileAdapterItems()

        first_name = view.findViewById(R.id.firstNameId)
        second_name = view.findViewById(R.id.secondNameId)
        select_gender = view.findViewById(R.id.select_gender_input)
        select_state = view.findViewById(R.id.select_state_input)
        select_city = view.findViewById(R.id.select_city_input)
        select_hair_color = view.findViewById(R.id.select_hair_color_input)
        select_eye_color = view.findViewById(R.id.select_eye_color_input)
        select_height = view.findViewById(R.id.select_height_input)
        select_weight = view.findViewById(R.id.select_weight_input)
        select_body_art = view.findViewById(R.id.select_body_art_input)
        select_body_type = view.findViewById(R.id.select_body_type_input)
        select_ethnicity = view.findViewById(R.id.select_ethnicity_input)
        select_appearance = view.findViewById(R.id.select_appearance_input)
        select_drinking = view.findViewById(R.id.select_drinking_input)
        select_smoking = view.findViewById(R.id.select_smoking_input)
        select_marital_status = view.findViewById(R.id.select_marital_status_input)
        select_have_children = view.findViewById(R.id.select_have_children_input)
        select_have_pets = view.findViewById(R.id.select_have_pets_input)
        select_occupation = view.findViewById(R.id.select_occupation_input)
        select_employment = view.findViewById(R.id.select_employment_status_input)
        select_living_situation = view.findViewById(R.id.select_living_situation_input)
        select_nationality = view.findViewById(R.id.select_nationality_input)
        select_education = view.findViewById(R.id.select_education_input)
        select_language_spoken = view.findViewById(R.id.select_language_spoken_input)
        select_english_ability = view.findViewById(R.id.select_english_level_input)
        select_french_ability = view.findViewById(R.id.select_french_level_input)
        select_religion = view.findViewById(R.id.select_religion_input)
        select_star_sign = view.findViewById(R.id.select_zodiac_sign_input)
        submit_profile = view.findViewById(R.id.submit_profile_details)
        dateOfBirth = view.findViewById(R.id.dateEdit)
        coordinatorLayout = view.findViewById(R.id.coordinator)

        // The country adapter goes on select_country's editText, while the text is set and read
        // through this separate country lookup.
        select_country = view.findViewById(R.id.select_country_input)
        gender_input = view.findViewById(R.id.gender_input)
        country = view.findViewById(R.id.country)
        dateLayout = view.findViewById(R.id.inputDate)

        state = view.findViewById(R.id.state_input)
        city = view.findViewById(R.id.city_input)
        hairColor= view.findViewById(R.id.hair_color_input)
        eyeColor = view.findViewById(R.id.eye_color_input)
        height = view.findViewById(R.id.height_input)
        weight = view.findViewById(R.id.weight_input)
        bodyType = view.findViewById(R.id.body_type_input)
        bodyArt = view.findViewById(R.id.body_art_input)
        appearance = view.findViewById(R.id.appearance_input)
        drinking = view.findViewById(R.id.drinking_input)
        smoking = view.findViewById(R.id.smoking_input)
        maritalStatus = view.findViewById(R.id.marital_status_input)
        children = view.findViewById(R.id.children_input)
        pets = view.findViewById(R.id.pets_input)
        ethnicity = view.findViewById(R.id.ethnicity_input)
        occupation = view.findViewById(R.id.occupation_input)
        employment = view.findViewById(R.id.employment_input)
        livingSituation = view.findViewById(R.id.living_situation_input)
        nationality = view.findViewById(R.id.nationality_input)
        education = view.findViewById(R.id.education_input)
        language = view.findViewById(R.id.language_spoken_input)
        english = view.findViewById(R.id.english_ability_input)
        french = view.findViewById(R.id.french_language_input)
        religion = view.findViewById(R.id.religion_input)
        starSign = view.findViewById(R.id.star_sign_input)

        // The picker opens on a tap on the surrounding layout, not through any listener on the
        // edit text itself.
        dateLayout.setOnClickListener {
            showDateDialog()
        }


        // Every dropdown follows this pattern: an ArrayAdapter renders a list with
        // R.layout.list_item and is attached to the layout's inner AutoCompleteTextView. Because
        // the user can still type free text, whatever text is in the field is what gets sent.
        val adapterGender = ArrayAdapter(requireContext(), R.layout.list_item,
            adapterListItems.gender )
        (select_gender.editText as? AutoCompleteTextView)?.setAdapter(adapterGender)

        // The only list taken from Countries rather than ProfileAdapterItems.
        val adapterCountries = ArrayAdapter(requireContext(), R.layout.list_item,
            countries.countriesList )
        (select_country.editText as? AutoCompleteTextView)?.setAdapter(adapterCountries)

        // The remaining adapters repeat the pattern. Each pairs one select_* layout with its
        // ProfileAdapterItems list, and a mismatch would only show up as the wrong choices on
        // screen.
        val adapterHairColor = ArrayAdapter(requireContext(), R.layout.list_item,
            adapterListItems.hairColor)
        (select_hair_color.editText as AutoCompleteTextView)?.setAdapter(adapterHairColor)

        val adapterEyeColor = ArrayAdapter(requireContext(), R.layout.list_item,
            adapterListItems.eyeColor)
        (select_eye_color.editText as AutoCompleteTextView)?.setAdapter(adapterEyeColor)

        val adapterHeight = ArrayAdapter(requireContext(), R.layout.list_item,
            adapterListItems.height)
        (select_height.editText as AutoCompleteTextView)?.setAdapter(adapterHeight)

        val adapterWeight = ArrayAdapter(requireContext(), R.layout.list_item,
            adapterListItems.weight)
        (select_weight.editText as AutoCompleteTextView)?.setAdapter(adapterWeight)

        val adapterBodyType = ArrayAdapter(requireContext(), R.layout.list_item,
            adapterListItems.bodyType)
        (select_body_type.editText as AutoCompleteTextView)?.setAdapter(adapterBodyType)

        val adapterBodyArt = ArrayAdapter(requireContext(), R.layout.list_item,
            adapterListItems.bodyArt)
        (select_body_art.editText as AutoCompleteTextView)?.setAdapter(adapterBodyArt)

        val adapterEthnicity = ArrayAdapter(requireContext(), R.layout.list_item,
            adapterListItems.ethnicity)
        (select_ethnicity.editText as AutoCompleteTextView)?.setAdapter(adapterEthnicity)

        val adapterAppearance = ArrayAdapter(requireContext(), R.layout.list_item,
            adapterListItems.appearance)
        (select_appearance.editText as AutoCompleteTextView)?.setAdapter(adapterAppearance)

        val adapterDrinking = ArrayAdapter(requireContext(), R.layout.list_item,
            adapterListItems.drinking)
        (select_drinking.editText as AutoCompleteTextView)?.setAdapter(adapterDrinking)

        val adapterSmoking = ArrayAdapter(requireContext(), R.layout.list_item,
            adapterListItems.smoking)
        (select_smoking.editText as AutoCompleteTextView)?.setAdapter(adapterSmoking)

        val adapterMarital = ArrayAdapter(requireContext(), R.layout.list_item,
            adapterListItems.maritalStatus)
        (select_marital_status.editText as AutoCompleteTextView)?.setAdapter(adapterMarital)

        val adapterChildren = ArrayAdapter(requireContext(), R.layout.list_item,
            adapterListItems.children)
        (select_have_children.editText as AutoCompleteTextView)?.setAdapter(adapterChildren)

        val adapterPets = ArrayAdapter(requireContext(), R.layout.list_item,
            adapterListItems.pets)
        (select_have_pets.editText as AutoCompleteTextView)?.setAdapter(adapterPets)

        val adapterOccupation = ArrayAdapter(requireContext(), R.layout.list_item,
            adapterListItems.occupation)
        (select_occupation.editText as AutoCompleteTextView)?.setAdapter(adapterOccupation)

        val adapterEmployment = ArrayAdapter(requireContext(), R.layout.list_item,
            adapterListItems.employment)
        (select_employment.editText as AutoCompleteTextView)?.setAdapter(adapterEmployment)

        val adapterLiving = ArrayAdapter(requireContext(), R.layout.list_item,
            adapterListItems.livingSituation)
        (select_living_situation.editText as AutoCompleteTextView)?.setAdapter(adapterLiving)

        val adapterNational = ArrayAdapter(requireContext(), R.layout.list_item,
            adapterListItems.nationality)
        (select_nationality.editText as AutoCompleteTextView)?.setAdapter(adapterNational)

        val adapterEducation = ArrayAdapter(requireContext(), R.layout.list_item,
            adapterListItems.education)
        (select_education.editText as AutoCompleteTextView)?.setAdapter(adapterEducation)

        val adapterLanguage = ArrayAdapter(requireContext(), R.layout.list_item,
            adapterListItems.languageSpoken)
        (select_language_spoken.editText as AutoCompleteTextView)?.setAdapter(adapterLanguage)

        val adapterEnglish = ArrayAdapter(requireContext(), R.layout.list_item,
            adapterListItems.englishAbility)
        (select_english_ability.editText as AutoCompleteTextView)?.setAdapter(adapterEnglish)

        val adapterFrench = ArrayAdapter(requireContext(), R.layout.list_item,
            adapterListItems.frenchAbility)
        (select_french_ability.editText as AutoCompleteTextView)?.setAdapter(adapterFrench)

        val adapterReligion = ArrayAdapter(requireContext(), R.layout.list_item,
            adapterListItems.religion)
        (select_religion.editText as AutoCompleteTextView)?.setAdapter(adapterReligion)

        val adapterStarSign = ArrayAdapter(requireContext(), R.layout.list_item,
            adapterListItems.starSign)
        (select_star_sign.editText as AutoCompleteTextView)?.setAdapter(adapterStarSign)

        // Runs after the adapters are set. Its setText(…, false) calls fill the fields without
        // running the adapter filter, so no dropdown pops open on load.
        setProfileDetails()

        // Bound to this view, and only answers to submits made after it was built arrive here.
        userProfileDetailsViewModel.userProfileDetails.observeNew(
            viewLifecycleOwner,
            androidx.lifecycle.Observer { it ->
                when (it) {
                    is Resource.Success ->
                    {
                        // A Success can still carry a non-200 status in the body; only 200 is
                        // treated as saved.
                        if(it.value.status == 200)
                        {
                            // progressDialog is assigned in saveProfileInformation, which started
                            // the submit this answers.
                            progressDialog.dismiss()
                            // A status-200 answer must carry all four info blocks. If any is null,
                            // the !! throws a NullPointerException before anything is stored.
                            val user_account_appearance_information = it.value.user_account_appearance_information!!
                            val user_account_location_information = it.value.user_account_location_information!!
                            val user_account_background_information = it.value.user_account_background_information!!
                            val user_account_lifeStyle_information = it.value.user_account_lifeStyle_information!!

                            // The same "User" file that setProfileDetails reads, fetched again
                            // here rather than through the field.
                            val sharedPreferences =
                                activity?.getSharedPreferences("User", Context.MODE_PRIVATE)
                            val editor = sharedPreferences!!.edit()

                            // A null field is stored as empty text, which the form shows blank.
                            editor.putString("country", user_account_location_information.user_account_location_country.orEmpty())
                            editor.putString("state", user_account_location_information.user_account_location_state.orEmpty())
                            editor.putString("city", user_account_location_information.user_account_location_city.orEmpty())

                            // The background block fills the nationality, education, language,
                            // english, french, religion and star_sign keys.
                            editor.putString("nationality", user_account_background_information.user_background_nationality.orEmpty())
                            editor.putString("education", user_account_background_information.user_background_education.orEmpty())
                            editor.putString("language", user_account_background_information.user_background_language.orEmpty())
                            editor.putString("english", user_account_background_information.user_background_english_ability.orEmpty())
                            editor.putString("french", user_account_background_information.user_background_french_ability.orEmpty())
                            editor.putString("religion", user_account_background_information.user_background_religion.orEmpty())
                            editor.putString("star_sign", user_account_background_information.user_background_star_sign.orEmpty())

                            // The appearance block is stored under short keys.
                            // user_appearance_consideration is kept as "appearance", which is the
                            // key setProfileDetails reads for that field.
                            editor.putString("hair_color", user_account_appearance_information.user_appearance_hair_color.orEmpty())
                            editor.putString("eye_color", user_account_appearance_information.user_appearance_eye_color.orEmpty())
                            editor.putString("height", user_account_appearance_information.user_appearance_height.orEmpty())
                            editor.putString("weight", user_account_appearance_information.user_appearance_weight.orEmpty())
                            editor.putString("body_type", user_account_appearance_information.user_appearance_body_type.orEmpty())
                            editor.putString("body_art", user_account_appearance_information.user_appearance_body_art.orEmpty())
                            editor.putString("ethnicity", user_account_appearance_information.user_appearance_ethnicity.orEmpty())
                            editor.putString("appearance", user_account_appearance_information.user_appearance_consideration.orEmpty())

                            // Lifestyle keys also differ from the model names: smoke is stored as
                            // "smoking", marital status as "marital" and living situation as
                            // "living". Renaming a key here needs the same change in
                            // setProfileDetails.
                            editor.putString(
                                "drinking",
                                user_account_lifeStyle_information.user_lifestyle_drinking.orEmpty()
                            )
                            editor.putString(
                                "smoking", user_account_lifeStyle_information.
                                user_lifestyle_smoke.orEmpty()
                            )
                            editor.putString(
                                "marital",
                                user_account_lifeStyle_information.user_lifestyle_marital_status.orEmpty()
                            )
                            editor.putString(
                                "children",
                                user_account_lifeStyle_information.user_lifestyle_have_children.orEmpty()
                            )
                            editor.putString("pets", user_account_lifeStyle_information.user_lifestyle_have_pets.orEmpty())
                            editor.putString(
                                "occupation",
                                user_account_lifeStyle_information.user_lifestyle_occupation.orEmpty()
                            )
                            editor.putString(
                                "employment",
                               user_account_lifeStyle_information.user_lifestyle_employment_status.orEmpty()
                            )
                            editor.putString(
                                "living",
                                user_account_lifeStyle_information.user_lifestyle_living_situation.orEmpty()
                            )
                            // apply updates the in-memory preferences at once and writes to disk
                            // in the background. The form on screen is left as the user typed it,
                            // and the firstname, lastname, gender and dateOfBirth keys are not
                            // rewritten by this branch.
                            editor.apply()
                        }
                        else
                        {
                            // A non-200 body shows the server's message text, and nothing is
                            // stored.
                            progressDialog.dismiss()
                            val snackBar = Snackbar.make(coordinatorLayout, it.value.message.toString(), Snackbar.LENGTH_LONG)
                            snackBar.show()
                        }
                    }
                    is Resource.Failure -> {
                        // A failed call shows a fixed retry message; the typed form stays as it
                        // was, so the user can tap submit again.
                        progressDialog.dismiss()
                        val snackBar = Snackbar.make(
                            coordinatorLayout,
                            "Error, try again",
                            Snackbar.LENGTH_LONG
                        )
                        snackBar.show()
                    }
                }
            })

        // The form is only sent when checkConnection.isConnected() returns true. Otherwise it shows
        // a toast and nothing is sent.
        submit_profile.setOnClickListener {
            // Nothing is built or shown when offline, so no progress dialog is left open waiting
            // for an answer.
            if (checkConnection.isConnected()) {
                // Hides the soft keyboard through the fragment view's window token before the
                // progress dialog appears.
                val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(requireView().windowToken, 0)

                saveProfileInformation()
            } else {
                Toast.makeText(
                    activity,
                    "No Internet connection",
                    Toast.LENGTH_LONG
                ).show()
            }

        }
    }

    /**
     * Fills the form from the "User" preferences. Missing keys give empty fields, except gender,
     * which falls back to the first gender entry, and country, which falls back to "Kenya". The
     * keys must match those the observer writes.
     */
    private fun setProfileDetails() {
        val myProfileSharedPreferences = activity?.getSharedPreferences("User", Context.MODE_PRIVATE)!!
        // Names and birth date are plain edit texts, so they take the single-argument setText.
        first_name.setText(myProfileSharedPreferences.getString("firstname",""))
        second_name.setText(myProfileSharedPreferences.getString("lastname",""))
        dateOfBirth.setText(myProfileSharedPreferences.getString("dateOfBirth",""))
        // Gender starts at the stored one, or at the first entry of the gender list when none is
        // stored; that value is what gets sent unless the user picks another.
        gender_input.setText(myProfileSharedPreferences.getString("gender","").takeUnless { it.isNullOrEmpty() } ?: adapterListItems.gender[0], false)
        // With no country stored, the field shows "Kenya", and that text is what gets submitted
        // unless the user changes it.
        country.setText(myProfileSharedPreferences.getString("country","Kenya"), false)
        // The remaining dropdown fields start empty when their key is missing and are submitted as
        // "" if left so.
        state.setText(myProfileSharedPreferences.getString("state",""), false)
        city.setText(myProfileSharedPreferences.getString("city",""), false)
        hairColor.setText(myProfileSharedPreferences.getString("hair_color",""), false)
        eyeColor.setText(myProfileSharedPreferences.getString("eye_color",""), false)
        height.setText(myProfileSharedPreferences.getString("height",""), false)
        weight.setText(myProfileSharedPreferences.getString("weight",""), false)
        bodyType.setText(myProfileSharedPreferences.getString("body_type",""), false)
        bodyArt.setText(myProfileSharedPreferences.getString("body_art",""), false)
        ethnicity.setText(myProfileSharedPreferences.getString("ethnicity",""), false)
        appearance.setText(myProfileSharedPreferences.getString("appearance",""), false)
        drinking.setText(myProfileSharedPreferences.getString("drinking",""), false)
        smoking.setText(myProfileSharedPreferences.getString("smoking",""), false)
        maritalStatus.setText(myProfileSharedPreferences.getString("marital",""), false)
        children.setText(myProfileSharedPreferences.getString("children",""), false)
        pets.setText(myProfileSharedPreferences.getString("pets",""), false)
        occupation.setText(myProfileSharedPreferences.getString("occupation",""), false)
        employment.setText(myProfileSharedPreferences.getString("employment",""), false)
        livingSituation.setText(myProfileSharedPreferences.getString("living",""), false)
        nationality.setText(myProfileSharedPreferences.getString("nationality",""), false)
        education.setText(myProfileSharedPreferences.getString("education",""), false)
        language.setText(myProfileSharedPreferences.getString("language",""), false)
        english.setText(myProfileSharedPreferences.getString("english",""), false)
        french.setText(myProfileSharedPreferences.getString("french",""), false)
        religion.setText(myProfileSharedPreferences.getString("religion",""), false)
        starSign.setText(myProfileSharedPreferences.getString("star_sign",""), false)
    }

    /**
     * Opens a date picker set to today and accepts only a date giving an age of at least 18. An
     * accepted date is written into dateOfBirth; a rejected one leaves the earlier text and shows
     * a Snackbar.
     */
    private fun showDateDialog() {
            // Today's date is taken once when the dialog opens, in the device's default time zone,
            // and the age check compares against that.
            val calendar = Calendar.getInstance()
                val currentYear = calendar[Calendar.YEAR]
                val currentMonth = calendar[Calendar.MONTH]
                val currentDay = calendar[Calendar.DAY_OF_MONTH]
                val currentHour = calendar[Calendar.HOUR_OF_DAY]
                val currentMinute = calendar[Calendar.MINUTE]

                // DatePickerDialog uses zero-based months both for the starting month passed here
                // and for the month handed to the listener.
                val datePickerDialog: DatePickerDialog = DatePickerDialog(
                    activity!!,  DatePickerDialog.OnDateSetListener {
                            view, year, month, dayOfMonth ->
                         val myMonth = month + 1
                        // Whole years up to today: a birthday still ahead this year counts one
                        // year less.
                        val age = currentYear - year - if (month > currentMonth || (month == currentMonth && dayOfMonth > currentDay)) 1 else 0
                        // Example: with today at month index 5, day 10, picking the same month 18
                        // years back on day 11 gives 18 − 1 = 17, which is refused, while day 10
                        // gives 18 and is accepted.
                        if (age < 18) {
                            val snackBar = Snackbar.make(
                                coordinatorLayout,
                                "Minimum age is 18 years", Snackbar.LENGTH_LONG
                            )
                            snackBar.show()
                        } else
                        {
                            // Written without zero padding, so day 5 of month index 2 shows as
                            // 5/3/ followed by the year. The stored "dateOfBirth" text is shown
                            // as-is and may be in another form.
                            dateOfBirth.setText("$dayOfMonth/$myMonth/$year")
                        }
                    }, currentYear, currentMonth, currentDay)
                datePickerDialog.show()
            }

    /**
     * Copies every form field into a new ProfileUpdateModel as plain text, with empty fields sent
     * as "", except an empty birth date, which is left out so the stored one stays. It then shows
     * the progress dialog and starts the update. The result comes back through the
     * userProfileDetails observer.
     */
    private fun saveProfileInformation() {
        // A new model is built on each submit, so no values carry over from an earlier attempt.
        val profileUpdateModel = ProfileUpdateModel()
        profileUpdateModel.user_account_first_name = first_name.text.toString()
        profileUpdateModel.user_account_last_name = second_name.text.toString()
        // Sends the gender text as shown, which is the first gender entry when nothing was stored
        // and the user made no pick.
        profileUpdateModel.user_account_gender = gender_input.text.toString()
        // An empty date field becomes null rather than "".
        profileUpdateModel.user_account_date_of_birth = dateOfBirth.text.toString().ifEmpty { null }
        // Every other field goes out as its raw text, with no check that it matches an entry in
        // its list.
        profileUpdateModel.user_account_location_country = country.text.toString()

        profileUpdateModel.user_account_location_state = state.text.toString()
        profileUpdateModel.user_account_location_city = city.text.toString()
        profileUpdateModel.user_appearance_hair_color = hairColor.text.toString()
        profileUpdateModel.user_appearance_eye_color = eyeColor.text.toString()
        profileUpdateModel.user_appearance_height = height.text.toString()
        profileUpdateModel.user_appearance_weight = weight.text.toString()
        profileUpdateModel.user_appearance_body_type = bodyType.text.toString()
        profileUpdateModel.user_appearance_body_art= bodyArt.text.toString()
        profileUpdateModel.user_appearance_ethnicity= ethnicity.text.toString()
        profileUpdateModel.user_appearance_consideration = appearance.text.toString()
        profileUpdateModel.user_lifestyle_drinking = drinking.text.toString()
        profileUpdateModel.user_lifestyle_smoke = smoking.text.toString()
        profileUpdateModel.user_lifestyle_marital_status = maritalStatus.text.toString()
        profileUpdateModel.user_lifestyle_have_children = children.text.toString()
        profileUpdateModel.user_lifestyle_have_pets = pets.text.toString()
        profileUpdateModel.user_lifestyle_occupation = occupation.text.toString()
        profileUpdateModel.user_lifestyle_employment_status = employment.text.toString()

        profileUpdateModel.user_lifestyle_living_situation = livingSituation.text.toString()
        profileUpdateModel.user_background_nationality = nationality.text.toString()
        profileUpdateModel.user_background_education = education.text.toString()
        profileUpdateModel.user_background_language = language.text.toString()
        profileUpdateModel.user_background_english_ability = english.text.toString()
        profileUpdateModel.user_background_french_ability = french.text.toString()
        profileUpdateModel.user_background_religion= religion.text.toString()
        profileUpdateModel.user_background_star_sign = starSign.text.toString()


        // A new dialog on each submit replaces the field, so the observer always dismisses the
        // most recent one.
        progressDialog = ProgressDialog(activity)
        progressDialog.show()
        // setContentView comes after show because ProgressDialog builds its own layout when first
        // shown, which would replace a layout set earlier.
        progressDialog.setContentView(R.layout.verifying_layout)
        // A transparent window background leaves only the custom layout visible.
        progressDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // The userProfileDetails observer dismisses the dialog on every answer.
        userProfileDetailsViewModel.updateUserProfileDetailsInformation(profileUpdateModel)

    }

}
