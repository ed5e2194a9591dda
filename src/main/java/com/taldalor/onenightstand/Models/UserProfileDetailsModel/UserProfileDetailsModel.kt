/*
 * Describes a user's profile as one flat Gson-mapped object: account, name, contact, gender, birth
 * date, address and picture fields as nullable strings or a nullable flag, plus four nested
 * objects for appearance, lifestyle, background and location that Gson reads or writes recursively
 * through their own key maps. Every field is a public var with a null default, so code can build a
 * partial profile by setting only the fields it needs, and Gson can fill one from JSON that
 * carries any subset of the keys.
 */
package com.taldalor.onenightstand.Models.UserProfileDetailsModel

import com.taldalor.onenightstand.Models.UserAppearance.UserAppearanceModel
import com.taldalor.onenightstand.Models.UserBackground.UserBackgroundModel
import com.taldalor.onenightstand.Models.UserLifeStyle.UserLifeStyleModel
import com.taldalor.onenightstand.Models.UserLocation.UserLocationModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Because every constructor parameter has a default, Kotlin also emits a no-argument constructor,
 * which Gson can call before writing parsed values into the fields. Each serialized name must
 * match the JSON key exactly, case included, as with the mixed-case lifeStyle key; a mismatch
 * leaves the field silently null instead of raising an error. By default Gson omits null fields
 * when writing, so unset fields do not appear in the output. This class has no status, message or
 * id fields.
 */
class UserProfileDetailsModel (

    @SerializedName("user_account_email_address")
    @Expose
    public var user_account_email_address : String? = null,
    @SerializedName("user_account_user_name")
    @Expose
    public var user_account_user_name : String? = null,
    @SerializedName("user_account_password")
    @Expose
    public var user_account_password : String? = null,
    @SerializedName("user_account_first_name")
    @Expose
    public var user_account_first_name : String? = null,
    @SerializedName("user_account_last_name")
    @Expose
    public var user_account_last_name : String? = null,
    @SerializedName("user_account_phone_number")
    @Expose
    public var user_account_phone_number : String? = null,
    @SerializedName("user_account_gender")
    @Expose
    public var user_account_gender : String? = null,
    @SerializedName("user_account_more_about_gender")
    @Expose
    public var user_account_more_about_gender : String? = null,
    @SerializedName("user_account_show_gender")
    @Expose
    public var user_account_show_gender : Boolean? = null,
    @SerializedName("user_account_date_of_birth")
    @Expose
    public var user_account_date_of_birth : String? = null,
    @SerializedName("user_account_physical_address")
    @Expose
    public var user_account_physical_address : String? = null,
    @SerializedName("user_account_profile_picture_url")
    @Expose
    public var user_account_profile_picture_url : String? = null,
    @SerializedName("user_account_profile_picture_url_id")
    @Expose
    public var user_account_profile_picture_url_id : String? = null,
    @SerializedName("user_account_appearance_information")
    @Expose
    public var user_account_appearance_information : UserAppearanceModel? = null,
    @SerializedName("user_account_lifeStyle_information")
    @Expose
    public var user_account_lifeStyle_information : UserLifeStyleModel? = null,
    @SerializedName("user_account_background_information")
    @Expose
    public var user_account_background_information : UserBackgroundModel? = null,
    @SerializedName("user_account_location_information")
    @Expose
    public var user_account_location_information : UserLocationModel? = null,

)
