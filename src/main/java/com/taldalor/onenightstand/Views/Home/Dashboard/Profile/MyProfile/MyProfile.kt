/*
 * Shows the signed-in user's profile read-only, using values kept in the private "User"
 * SharedPreferences file. onCreate opens that file, onCreateView inflates the layout, and
 * onViewCreated binds the text views, sets up a show-more/show-less toggle for an extra details
 * section, and wires a button that navigates to the edit screen. onViewCreated then calls
 * setMyProfileDetails, which fills every bound view from stored keys. That call must come after
 * the findViewById assignments, because the views are lateinit and are only assigned there.
 */
package com.taldalor.onenightstand.Views.Home.Dashboard.Profile.MyProfile

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.Glide
import com.taldalor.onenightstand.Models.Countries.Countries
import com.taldalor.onenightstand.R
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView

/**
 * Every lateinit view field is assigned in onViewCreated, so none of them may be read before that
 * callback has run.
 */
class MyProfile : Fragment() {
    private lateinit var profile_name: MaterialTextView
    private lateinit var profile_picture: ImageView
    private lateinit var location: MaterialTextView
    private lateinit var lastActive: MaterialTextView
    private lateinit var gender_input: MaterialTextView
    private lateinit var hairColor: MaterialTextView
    private lateinit var eyeColor: MaterialTextView
    private lateinit var height: MaterialTextView
    private lateinit var weight: MaterialTextView
    private lateinit var bodyType: MaterialTextView
    private lateinit var bodyArt: MaterialTextView
    private lateinit var appearance: MaterialTextView
    private lateinit var drinking: MaterialTextView
    private lateinit var smoking: MaterialTextView
    private lateinit var maritalStatus: MaterialTextView
    private lateinit var children: MaterialTextView
    private lateinit var pets: MaterialTextView
    private lateinit var occupation: MaterialTextView
    private lateinit var employment: MaterialTextView
    private lateinit var livingSituation: MaterialTextView
    private lateinit var nationality: MaterialTextView
    private lateinit var education: MaterialTextView
    private lateinit var language: MaterialTextView
    private lateinit var english: MaterialTextView
    private lateinit var french: MaterialTextView
    private lateinit var religion: MaterialTextView
    private lateinit var starSign: MaterialTextView
    private var dateLayout: TextInputLayout? = null
    private var dateOfBirth: TextInputEditText? = null
    private var first_name: TextInputEditText? = null
    private var second_name: TextInputEditText? = null
    private var coordinatorLayout: CoordinatorLayout? = null
    private var countries: Countries? = null
    private lateinit var country: MaterialTextView
    private lateinit var state: MaterialTextView
    private lateinit var city: MaterialTextView
    /**
     * show_more_content and show_less_content act as one toggle for more_content. Exactly one of
     * the two buttons is visible at any time.
     */
    private lateinit var show_more_content: MaterialTextView
    private lateinit var show_less_content: MaterialTextView
    private lateinit var more_content: LinearLayout
    private lateinit var go_to_edit_profile: LinearLayout
    /**
     * Assigned in onCreate, so it is available before any view callback runs.
     */
    private lateinit var sharedPreferences: SharedPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws a NullPointerException if the fragment has no activity when onCreate runs.
        // The name "User" and MODE_PRIVATE select the same file that setMyProfileDetails reads.
        sharedPreferences = activity?.getSharedPreferences("User", Context.MODE_PRIVATE)!!
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to container
     * itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my_profile, container, false)
    }

    /**
     * Runs each time the view is recreated, so the bindings, listeners and data fill are redone on
     * every recreation.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        profile_name = view.findViewById(R.id.profile_name)
        profile_picture = view.findViewById(R.id.profile_picture)
        show_more_content = view.findViewById(R.id.show_more_button)
        show_less_content = view.findViewById(R.id.show_less_button)
        more_content = view.findViewById(R.id.more_content)
        location = view.findViewById(R.id.location_Id)
        lastActive = view.findViewById(R.id.lastActive)
        gender_input = view.findViewById(R.id.gender_Id)
        hairColor = view.findViewById(R.id.hair_colorId)
        eyeColor = view.findViewById(R.id.eye_colorId)
        height = view.findViewById(R.id.height_Id)
        weight = view.findViewById(R.id.weight_Id)
        bodyType = view.findViewById(R.id.bodyStyle_Id)
        bodyArt = view.findViewById(R.id.body_art_Id)
        appearance = view.findViewById(R.id.appearance_Id)
        drinking = view.findViewById(R.id.drinking_Id)
        smoking = view.findViewById(R.id.smoking_Id)
        maritalStatus = view.findViewById(R.id.marital_Id)
        children = view.findViewById(R.id.have_children_Id)
        pets = view.findViewById(R.id.pet_Id)
        occupation = view.findViewById(R.id.occupation_Id)
        employment = view.findViewById(R.id.employment_status_Id)
        livingSituation = view.findViewById(R.id.living_Id)
        nationality = view.findViewById(R.id.nationality_Id)
        education = view.findViewById(R.id.education_Id)
        language = view.findViewById(R.id.language_Id)
        english = view.findViewById(R.id.english_Id)
        french = view.findViewById(R.id.french_Id)
        religion = view.findViewById(R.id.religion_Id)
        starSign = view.findViewById(R.id.star_sign_Id)

        // The collapsed state is set in code rather than left to the layout. Every new view
        // therefore starts collapsed, whatever the XML says.
        show_more_content.visibility = View.VISIBLE
        show_less_content.visibility = View.GONE
        more_content.visibility = View.GONE

        // Expanding hides this button and shows the collapse button and the extra section. The
        // listener below reverses all three changes.
        show_more_content.setOnClickListener {
            show_more_content.visibility = View.GONE
            show_less_content.visibility = View.VISIBLE
            more_content.visibility = View.VISIBLE
        }

        show_less_content.setOnClickListener {
            show_more_content.visibility = View.VISIBLE
            show_less_content.visibility = View.GONE
            more_content.visibility = View.GONE
        }


        // navigate throws IllegalArgumentException if editPersonality cannot be reached from the
        // current destination in the navigation graph.
        go_to_edit_profile = view.findViewById(R.id.edit_my_profile_button)
        go_to_edit_profile.setOnClickListener {
            findNavController().navigate(R.id.editPersonality)
        }
        // Must stay after the findViewById block, because setMyProfileDetails writes to the
        // lateinit views. Calling it earlier throws UninitializedPropertyAccessException.
        setMyProfileDetails()

    }

    private fun setMyProfileDetails() {
        // This local handle shadows the field set in onCreate. Both open the same "User" file.
        val sharedPreferences: SharedPreferences =
            activity?.getSharedPreferences("User", Context.MODE_PRIVATE)!!
        // Missing keys fall back to "", so the separating space is always present. For example,
        // firstname "Jo" with no lastname gives "Jo " with a trailing space.
        val full_name: String =
            sharedPreferences.getString("firstname", "")
                .toString() + " " + sharedPreferences.getString("lastname", "")
        // Only the country has a non-empty default. With none of the three keys stored, the result
        // is "Kenya" followed by two spaces. With country "Kenya", state "X" and city "Y", it
        // reads "Kenya X Y".
        val location: String = sharedPreferences.getString(
            "country",
            "Kenya"
        ) + " " + sharedPreferences.getString("state", "") + " " + sharedPreferences.getString(
            "city",
            ""
        )

        profile_name.text = full_name
        val user_account_profile_picture_url =
            sharedPreferences.getString("user_account_profile_picture_url", "")
        // The request is bound to the hosting activity's lifecycle rather than the fragment's. An
        // empty stored URL gives Glide nothing to fetch.
        Glide.with(requireActivity()).load(user_account_profile_picture_url).into(profile_picture)
        // Each remaining field is a direct key lookup with an "" default, so an unset attribute
        // shows as blank text.
        gender_input.text = sharedPreferences.getString("gender", "")
        // The this qualifier is required, because the local val location above shadows the view
        // field of the same name.
        this.location.text = location
        hairColor.text = sharedPreferences.getString("hair_color", "")
        eyeColor.text = sharedPreferences.getString("eye_color", "")
        height.text = sharedPreferences.getString("height", "")
        weight.text = sharedPreferences.getString("weight", "")
        bodyType.text = sharedPreferences.getString("body_type", "")
        bodyArt.text = sharedPreferences.getString("body_art", "")
        appearance.text = sharedPreferences.getString("appearance", "")
        drinking.text = sharedPreferences.getString("drinking", "")
        smoking.text = sharedPreferences.getString("smoking", "")
        // Some preference keys differ from the field names ("marital", "living", "star_sign").
        // Renaming a key here means the view reads a different stored value, or none.
        maritalStatus.text = sharedPreferences.getString("marital", "")
        children.text = sharedPreferences.getString("children", "")
        pets.text = sharedPreferences.getString("pets", "")
        occupation.text = sharedPreferences.getString("occupation", "")
        employment.text = sharedPreferences.getString("employment", "")
        livingSituation.text = sharedPreferences.getString("living", "")
        nationality.text = sharedPreferences.getString("nationality", "")
        education.text = sharedPreferences.getString("education", "")
        language.text = sharedPreferences.getString("language", "")
        english.text = sharedPreferences.getString("english", "")
        french.text = sharedPreferences.getString("french", "")
        religion.text = sharedPreferences.getString("religion", "")
        starSign.text = sharedPreferences.getString("star_sign", "")
    }

}
