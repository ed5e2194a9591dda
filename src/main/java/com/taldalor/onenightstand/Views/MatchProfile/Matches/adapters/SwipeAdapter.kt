/*
 * Shows a scrolling list of profile cards and, when a card is tapped, saves that whole profile for
 * another screen to read. Profiles come in through addProfiles and leave through clearData, both
 * working on one shared list that onBindViewHolder reads by position. Each bind fills in the name
 * with an age, the verified badge, the occupation, the location and a Glide-loaded picture. A tap
 * builds nested JSON from the profile and stores its text in the "SwipeInformation" preferences
 * under "User". It then calls selectedSwipe on the context, which is cast to SwipeInterface once
 * the adapter is attached to a RecyclerView.
 */
package com.taldalor.onenightstand.Views.MatchProfile.Matches.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.taldalor.onenightstand.Models.ProfileModels.SingleProfileModel
import com.taldalor.onenightstand.R
import com.taldalor.onenightstand.Views.MatchProfile.Matches.interfaces.SwipeInterface
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView

import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.Period
import java.util.Calendar
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

open class SwipeAdapter(var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigned only in onAttachedToRecyclerView, so a card tap handled before attachment would
     * throw UninitializedPropertyAccessException.
     */
    private lateinit var swipeInterface: SwipeInterface
    /**
     * Grows only through addProfiles and empties only through clearData; positions in
     * onBindViewHolder index into this list.
     */
    private var swipeList: MutableList<SingleProfileModel> = ArrayList()

    /**
     * Every view type gets the same swipe_item layout and holder. The false argument leaves
     * attaching the view to RecyclerView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.swipe_item, parent, false)
        return SwipeViewHolder(view)
    }

    /**
     * Counts whole calendar years from the given date to today, so a birthday one day away is not
     * yet counted. The month is 1 to 12, as LocalDate.of expects, and an impossible date throws
     * DateTimeException.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun getAge(year: Int, month: Int, dayOfMonth: Int) = Period.between(
        LocalDate.of(year, month, dayOfMonth),
        LocalDate.now()
    ).years

    /**
     * Trims the text, collapses whitespace and capitalises the first letter of every word
     */
    private fun String.capitalize(): String =
        trim().split(Regex("\\s+")).joinToString(" ") { word ->
            word.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.ROOT) else it.toString() }
        }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder creates only SwipeViewHolder instances.
        val viewHolder = holder as SwipeViewHolder

        //Set name
        val dateOfBirth = swipeList[position].user_account_date_of_birth

        // The literal "None" marks an unknown birth date and leaves only the name. Any other value
        // must match dd/MM/yyyy, or parse throws ParseException.
        viewHolder.swipeName.text = if (dateOfBirth != "None") {
            val birthDate = SimpleDateFormat("dd/MM/yyyy").parse(dateOfBirth)
            val now = Calendar.getInstance().time
            val timeDiff = now.time - birthDate.time
            // Age is elapsed milliseconds divided by a fixed 365-day year and truncated toward
            // zero, so 7,300 elapsed days give 20.
            val userAge = timeDiff / (1000L * 60 * 60 * 24 * 365)
            "${
                "${swipeList[position].user_account_first_name} ${swipeList[position].user_account_last_name}".capitalize()
            } $userAge"
        } else {
            "${
                "${swipeList[position].user_account_first_name} ${swipeList[position].user_account_last_name}".capitalize()
            }"
        }

        // Comparing with true treats a null flag like false, so the badge shows only when the flag
        // is explicitly true.
        if (swipeList[position].user_account_profile_picture_verified != true) {
            viewHolder.verifiedProfile.visibility = View.GONE
        } else {
            viewHolder.verifiedProfile.visibility = View.VISIBLE
        }

        //Profession
        val lifeStyle = swipeList[position].user_account_lifeStyle_information

        // The "None" sentinel hides both the occupation text and its icon; a recycled card shows
        // them again for a profile that has one.
        if (lifeStyle?.user_lifestyle_occupation == "None") {
            // Both views are hidden together so the icon never appears without its text.
            viewHolder.swipeProfessional.visibility = View.GONE
            viewHolder.professionalIcon.visibility = View.GONE
        } else {
            viewHolder.swipeProfessional.text = lifeStyle?.user_lifestyle_occupation
            // Visibility is set again here because a recycled holder may still hold GONE from an
            // earlier profile.
            viewHolder.swipeProfessional.visibility = View.VISIBLE
            viewHolder.professionalIcon.visibility = View.VISIBLE
        }

        //Set location
        val location = swipeList[position].user_account_location_information


        // A missing location or city counts as the "None" sentinel, as in the click handler.
        if ((location?.user_account_location_city ?: "None") == "None") {
            viewHolder.location.visibility = View.GONE
            viewHolder.locationIcon.visibility = View.GONE
        } else {
            // The parts are shown in city, country, state order.
            viewHolder.location.text =
                "Lives in ${location?.user_account_location_city}, ${location?.user_account_location_country}, ${location?.user_account_location_state}"
            // As with the occupation views, this restores visibility that a previous bind may have
            // turned off.
            viewHolder.location.visibility = View.VISIBLE
            viewHolder.locationIcon.visibility = View.VISIBLE
        }

        //Set profile picture
        Glide.with(context)
            .load(swipeList[position].user_account_profile_picture_url)
            .into(viewHolder.img)

        //Match on click
        viewHolder.card.setOnClickListener {

            //Get profile
            val profile = swipeList[position]

            // org.json drops a key whose value is null, so missing account fields are left out of
            // this object instead of appearing as null. The name, gender and picture, which the
            // profile screen reads back, are written as "None" instead, as it writes them.
            val UserInfo = JSONObject().apply {
                // These fields are passed through unchanged, unlike the name, gender and picture
                // fields, which fall back to "None".
                put("id", profile.id)
                put("user_account_email_address", profile.user_account_email_address)
                put("user_account_user_name", profile.user_account_user_name)
                put("user_account_first_name", profile.user_account_first_name ?: "None")
                put("user_account_last_name", profile.user_account_last_name ?: "None")
                put("user_account_phone_number", profile.user_account_phone_number)
                put("user_account_gender", profile.user_account_gender ?: "None")
                put("user_account_show_gender", profile.user_account_show_gender)
                put("user_account_more_about_gender", profile.user_account_more_about_gender)
                put("user_account_physical_address", profile.user_account_physical_address)
                put(
                    "user_account_profile_picture_url",
                    profile.user_account_profile_picture_url ?: "None"
                )
            }

            // Builds one JSON object per gallery image, in list order. For a null entry every
            // value is null, so org.json stores none of the four keys and the array gets an empty
            // object.
            val GalleryInformation = JSONArray().apply {
                profile.userAccountGalleryInformation!!.forEach { image ->
                    put(JSONObject().apply {
                        put("id", image?.id)
                        put("user_account_picture_url", image?.userAccountPictureUrl)
                        put("user_account_picture_url_Id", image?.userAccountPictureUrlId)
                        put("user_account_information_Id", image?.userAccountInformationId)
                    })
                }
            }

            // Unlike UserInfo, every appearance key is always present. It holds "None" when the
            // whole appearance section or that one field is null.
            val UserAppearance = JSONObject().apply {
                val userAppearance = profile.user_account_appearance_information
                put("user_appearance_hair_color", userAppearance?.user_appearance_hair_color ?: "None")
                put("user_appearance_eye_color", userAppearance?.user_appearance_eye_color ?: "None")
                put("user_appearance_height", userAppearance?.user_appearance_height ?: "None")
                put("user_appearance_weight", userAppearance?.user_appearance_weight ?: "None")
                put("user_appearance_body_type", userAppearance?.user_appearance_body_type ?: "None")
                put("user_appearance_ethnicity", userAppearance?.user_appearance_ethnicity ?: "None")
                put("user_appearance_body_art", userAppearance?.user_appearance_body_art ?: "None")
                put("user_appearance_consideration",
                    userAppearance?.user_appearance_consideration ?: "None"
                )
            }

            // The lifestyle section follows the same rule: all ten keys are always written, with
            // "None" standing in for any missing value.
            val UserLifestyle = JSONObject().apply {
                val userLifeStyle = profile.user_account_lifeStyle_information
                put("user_lifestyle_drinking", userLifeStyle?.user_lifestyle_drinking ?: "None")
                put("user_lifestyle_smoke", userLifeStyle?.user_lifestyle_smoke ?: "None")
                put("user_lifestyle_marital_status",
                    userLifeStyle?.user_lifestyle_marital_status ?: "None"
                )
                put("user_lifestyle_have_children",
                    userLifeStyle?.user_lifestyle_have_children ?: "None"
                )
                put("user_lifestyle_number_of_children",
                    userLifeStyle?.user_lifestyle_number_of_children ?: "None"
                )
                put("user_lifestyle_have_pets", userLifeStyle?.user_lifestyle_have_pets ?: "None")
                put("user_lifestyle_pet_name", userLifeStyle?.user_lifestyle_pet_name ?: "None")
                put("user_lifestyle_occupation", userLifeStyle?.user_lifestyle_occupation ?: "None")
                put("user_lifestyle_employment_status",
                    userLifeStyle?.user_lifestyle_employment_status ?: "None"
                )
                put("user_lifestyle_living_situation",
                    userLifeStyle?.user_lifestyle_living_situation ?: "None"
                )
            }

            // The background section also writes all seven keys, with "None" filling in for a null
            // section or field.
            val UserBackground = JSONObject().apply {
                val userBackground = profile.user_account_background_information
                put("user_background_nationality",
                    userBackground?.user_background_nationality ?: "None"
                )
                put("user_background_education",
                    userBackground?.user_background_education ?: "None"
                )
                put("user_background_language", userBackground?.user_background_language ?: "None")
                put("user_background_english_ability",
                    userBackground?.user_background_english_ability ?: "None"
                )
                put("user_background_french_ability",
                    userBackground?.user_background_french_ability ?: "None"
                )
                put("user_background_religion", userBackground?.user_background_religion ?: "None")
                put("user_background_star_sign", userBackground?.user_background_star_sign ?: "None")
            }

            // The location section always has its three keys. The city defaults to "None" in the
            // same way as the sentinel check used when binding.
            val UserLocation = JSONObject().apply {
                val userLocation = profile.user_account_location_information
                put("user_account_location_country",
                    userLocation?.user_account_location_country ?: "None"
                )
                put("user_account_location_state",
                    userLocation?.user_account_location_state ?: "None"
                )
                put("user_account_location_city", userLocation?.user_account_location_city ?: "None")
            }

            //Form JSONObject
            val Information = JSONObject().apply {
                // The six sections are nested under fixed key names, so any code that reads the
                // stored "User" text must use these same names.
                put("UserInformation", UserInfo)
                put("GalleryInformation", GalleryInformation)
                put("UserAppearance", UserAppearance)
                put("UserLifestyle", UserLifestyle)
                put("UserBackground", UserBackground)
                put("UserLocation", UserLocation)
            }


            // The same preference file and key are used on every tap, so each tap replaces the
            // stored profile and only the last one tapped is kept.
            val swipePreferences = context.getSharedPreferences("SwipeInformation", Context.MODE_PRIVATE)
            val editor = swipePreferences.edit()
            // String interpolation calls JSONObject.toString, which stores compact JSON text.
            editor.putString("User", "$Information")
            // apply writes to disk in the background but updates the in-memory preferences right
            // away, so a read from this process straight after sees the new value.
            editor.apply()

            // The callback runs only after the profile is stored, so the receiver can read it
            // straight away.
            swipeInterface.selectedSwipe()

        }
    }

    override fun getItemCount(): Int {
        // A count of zero after clearData or before any addProfiles call shows an empty list.
        return swipeList.size
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The context passed to the constructor must implement SwipeInterface, or attaching throws
        // ClassCastException.
        swipeInterface = context as SwipeInterface
    }

    /**
     * Get profiles
     */

    @SuppressLint("NotifyDataSetChanged")
    fun addProfiles(profiles: List<SingleProfileModel>) {
        // Appends in the given order and calls notifyDataSetChanged once per profile. An empty
        // list changes nothing and sends no notification.
        profiles.onEach {
            swipeList.add(it)
            notifyDataSetChanged()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clearData() {
        // Use this before addProfiles to replace the shown profiles instead of appending to them.
        swipeList.clear()
        // Resets the whole list at once, so every visible card is rebound or removed.
        notifyDataSetChanged()
    }

    /**
     * Looks up every child view once per holder, so onBindViewHolder can reuse the views without
     * calling findViewById again.
     */
    protected class SwipeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var swipeName: MaterialTextView = view.findViewById(R.id.swipe_user_name)
        var card: MaterialCardView = view.findViewById(R.id.cardSwipeItem)
        var location: MaterialTextView = view.findViewById(R.id.txtLocation)
        var img: ImageView = view.findViewById(R.id.imgModel)
        var swipeProfessional: MaterialTextView = view.findViewById(R.id.swipe_user_professional)
        var professionalIcon: ImageView = view.findViewById(R.id.professionalIcon)
        var swipeDistance: MaterialTextView = view.findViewById(R.id.swipeDistance)
        var swipeRecentlyActive: MaterialTextView = view.findViewById(R.id.swipeRecentlyActive)
        var locationIcon: ImageView = view.findViewById(R.id.locationIcon)
        var verifiedProfile: ImageView = view.findViewById(R.id.verifiedProfile)
    }

}
