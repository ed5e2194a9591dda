/*
 * Holds a user's profile fields as a Gson-mapped object: each Kotlin property carries an
 * @SerializedName whose JSON key is spelled exactly like the property, so renaming a property
 * leaves the wire format unchanged as long as the annotation string stays. Every property is
 * nullable and defaults to null, and Gson's default settings leave null properties out of the JSON
 * it writes, so an instance with only some fields set serializes to just those keys. Because every
 * property also has @Expose, all of them still take part in serialization and parsing when the
 * Gson instance is built to skip non-exposed fields. The values are grouped by key prefix into
 * account, appearance, lifestyle, background and location details. All are strings except the
 * gender-visibility flag, which is a Boolean.
 */
package com.taldalor.onenightstand.Models.ProfileModels

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Callers can build a partial update with named arguments, for example
 * ProfileUpdateModel(user_account_show_gender = false), which Gson by default writes as
 * {"user_account_show_gender":false}; false is kept, while the other 39 properties stay null and
 * are dropped. Any caller that passes arguments by position depends on the parameter order, so a
 * new field is best added with a null default, and keeping it last leaves those calls unchanged.
 * As a plain class rather than a data class, it has no generated equals, hashCode, copy or
 * toString, so two instances with the same values still compare unequal.
 */
class ProfileUpdateModel(

    @Expose
    @SerializedName("user_account_email_address")
    var user_account_email_address: String? = null,

    @Expose
    @SerializedName("user_account_user_name")
    var user_account_user_name: String? = null,

    @Expose
    @SerializedName("user_account_password")
    var user_account_password: String? = null,

    @Expose
    @SerializedName("user_account_first_name")
    var user_account_first_name: String? = null,

    @Expose
    @SerializedName("user_account_last_name")
    var user_account_last_name: String? = null,

    @Expose
    @SerializedName("user_account_phone_number")
    var user_account_phone_number: String? = null,

    @Expose
    @SerializedName("user_account_gender")
    var user_account_gender: String? = null,

    @Expose
    @SerializedName("user_account_more_about_gender")
    var user_account_more_about_gender: String? = null,

    @Expose
    @SerializedName("user_account_show_gender")
    var user_account_show_gender: Boolean? = null,

    @Expose
    @SerializedName("user_account_date_of_birth")
    var user_account_date_of_birth: String? = null,

    @Expose
    @SerializedName("user_account_physical_address")
    var user_account_physical_address: String? = null,

    @Expose
    @SerializedName("user_account_profile_picture_url")
    var user_account_profile_picture_url: String? = null,

    @Expose
    @SerializedName("user_account_profile_picture_url_id")
    var user_account_profile_picture_url_id: String? = null,

    @Expose
    @SerializedName("user_appearance_hair_color")
    var user_appearance_hair_color: String? = null,

    @Expose
    @SerializedName("user_appearance_eye_color")
    var user_appearance_eye_color: String? = null,

    @Expose
    @SerializedName("user_appearance_height")
    var user_appearance_height: String? = null,

    @Expose
    @SerializedName("user_appearance_weight")
    var user_appearance_weight: String? = null,

    @Expose
    @SerializedName("user_appearance_body_type")
    var user_appearance_body_type: String? = null,

    @Expose
    @SerializedName("user_appearance_ethnicity")
    var user_appearance_ethnicity: String? = null,

    @Expose
    @SerializedName("user_appearance_body_art")
    var user_appearance_body_art: String? = null,

    @Expose
    @SerializedName("user_appearance_consideration")
    var user_appearance_consideration: String? = null,

    @Expose
    @SerializedName("user_lifestyle_drinking")
    var user_lifestyle_drinking: String? = null,

    @Expose
    @SerializedName("user_lifestyle_smoke")
    var user_lifestyle_smoke: String? = null,

    @Expose
    @SerializedName("user_lifestyle_marital_status")
    var user_lifestyle_marital_status: String? = null,

    @Expose
    @SerializedName("user_lifestyle_have_children")
    var user_lifestyle_have_children: String? = null,

    @Expose
    @SerializedName("user_lifestyle_number_of_children")
    var user_lifestyle_number_of_children: String? = null,

    @Expose
    @SerializedName("user_lifestyle_have_pets")
    var user_lifestyle_have_pets: String? = null,

    @Expose
    @SerializedName("user_lifestyle_pet_name")
    var user_lifestyle_pet_name: String? = null,

    @Expose
    @SerializedName("user_lifestyle_occupation")
    var user_lifestyle_occupation: String? = null,

    @Expose
    @SerializedName("user_lifestyle_employment_status")
    var user_lifestyle_employment_status: String? = null,

    @Expose
    @SerializedName("user_lifestyle_living_situation")
    var user_lifestyle_living_situation: String? = null,

    @Expose
    @SerializedName("user_background_nationality")
    var user_background_nationality: String? = null,

    @Expose
    @SerializedName("user_background_education")
    var user_background_education: String? = null,

    @Expose
    @SerializedName("user_background_language")
    var user_background_language: String? = null,

    @Expose
    @SerializedName("user_background_english_ability")
    var user_background_english_ability: String? = null,

    @Expose
    @SerializedName("user_background_french_ability")
    var user_background_french_ability: String? = null,

    @Expose
    @SerializedName("user_background_religion")
    var user_background_religion: String? = null,

    @Expose
    @SerializedName("user_background_star_sign")
    var user_background_star_sign: String? = null,

    @Expose
    @SerializedName("user_account_location_country")
    var user_account_location_country: String? = null,

    @Expose
    @SerializedName("user_account_location_state")
    var user_account_location_state: String? = null,

    @Expose
    @SerializedName("user_account_location_city")
    var user_account_location_city: String? = null



)
