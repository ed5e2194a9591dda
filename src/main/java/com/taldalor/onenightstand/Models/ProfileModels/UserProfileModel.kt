/*
 * Gson-mapped account record whose snake_case property names match their JSON keys one for one.
 * Every property is nullable with a null default, so Kotlin emits a no-arg constructor and keys
 * absent from the JSON leave fields null rather than failing. @Expose only takes effect when the
 * Gson instance excludes fields without that annotation. The appearance entry is a nested
 * UserProfileDetailsModel, decoded in the same Gson pass. The date of birth stays a raw string and
 * is not parsed here.
 */
package com.taldalor.onenightstand.Models.ProfileModels

import com.taldalor.onenightstand.Models.UserProfileDetailsModel.UserProfileDetailsModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * user_account_show_gender is a nullable Boolean, so null (key absent) is distinct from false;
 * callers must handle all three states. The profile picture URL and its id are separate strings
 * that are set independently.
 */
class UserProfileModel(
    @SerializedName("id")
    @Expose
    var id : String? = null,

    @SerializedName("user_account_email_address")
    @Expose
    var user_account_email_address : String? = null,

    @SerializedName("user_account_user_name")
    @Expose
    var user_account_user_name : String? = null,

    @SerializedName("user_account_password")
    @Expose
    var user_account_password : String? = null,

    @SerializedName("user_account_first_name")
    @Expose
    var user_account_first_name : String? = null,

    @SerializedName("user_account_last_name")
    @Expose
    var user_account_last_name : String? = null,

    @SerializedName("user_account_phone_number")
    @Expose
    var user_account_phone_number : String? = null,

    @SerializedName("user_account_gender")
    @Expose
    var user_account_gender : String? = null,

    @SerializedName("user_account_more_about_gender")
    @Expose
    var user_account_more_about_gender : String? = null,

    @SerializedName("user_account_show_gender")
    @Expose
    var user_account_show_gender : Boolean? = null,

    @SerializedName("user_account_date_of_birth")
    @Expose
    var user_account_date_of_birth : String? = null,

    @SerializedName("user_account_physical_address")
    @Expose
    var user_account_physical_address : String? = null,

    @SerializedName("user_account_profile_picture_url")
    @Expose
    var user_account_profile_picture_url : String? = null,

    @SerializedName("user_account_profile_picture_url_id")
    @Expose
    var user_account_profile_picture_url_id : String? = null,

    @SerializedName("user_account_appearance_information")
    @Expose
    var user_account_appearance_information : UserProfileDetailsModel? = null
)
