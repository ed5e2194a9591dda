/*
 * Describes one user's profile as both a Gson-mapped JSON shape and a Room table row. Each
 * property's @SerializedName fixes the JSON key it reads and writes, and the same property is also
 * a column. Renaming a key or a property therefore changes the wire format and the stored schema
 * together. Nested appearance, lifestyle, background, location and gallery data hang off the
 * single row keyed by id.
 */
package com.taldalor.onenightstand.Models.ProfileModels

import com.taldalor.onenightstand.Models.UserAppearance.UserAppearanceModel
import com.taldalor.onenightstand.Models.UserBackground.UserBackgroundModel
import com.taldalor.onenightstand.Models.UserLifeStyle.UserLifeStyleModel
import com.taldalor.onenightstand.Models.UserLocation.UserLocationModel
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Entity
class SingleProfileModel(

    @SerializedName("status")
    var status: Int? = null,

    @Expose
    @SerializedName("id")
    @PrimaryKey
    var id: String,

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
    @SerializedName("user_account_show_gender")
    var user_account_show_gender: Boolean? = null,

    @Expose
    @SerializedName("user_account_more_about_gender")
    var user_account_more_about_gender: String? = null,

    @Expose
    @SerializedName("user_account_is_online")
    var user_account_is_online: Boolean? = null,

    @Expose
    @SerializedName("user_account_profile_picture_verified")
    var user_account_profile_picture_verified: Boolean? = null,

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
    @SerializedName("user_account_gallery_information")
    var userAccountGalleryInformation: List<UserAccountGalleryInformation>? = null,

    @Expose
    @SerializedName("user_account_appearance_information")
    var user_account_appearance_information: UserAppearanceModel? = null,

    @Expose
    @SerializedName("user_account_lifeStyle_information")
    var user_account_lifeStyle_information: UserLifeStyleModel? = null,

    @Expose
    @SerializedName("user_account_background_information")
    var user_account_background_information: UserBackgroundModel? = null,

    @Expose
    @SerializedName("user_account_location_information")
    var user_account_location_information: UserLocationModel? = null




)
