/*
 * Maps a server reply about a user account: a status and a message alongside a subset of the
 * account fields that SingleProfileModel also carries. Unlike that class, it is not a Room entity
 * and has no gallery, lifestyle, background or location fields. Gson therefore drops those keys
 * when it reads a reply into this class.
 */
package com.taldalor.onenightstand.Models.ProfileModels

import com.taldalor.onenightstand.Models.UserProfileDetailsModel.UserProfileDetailsModelResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable with a null default, so a reply that omits a key leaves that property
 * null instead of failing. The user_account_appearance_information key decodes here into
 * UserProfileDetailsModelResponse. SingleProfileModel reads the same key into UserAppearanceModel,
 * so the two classes expect different shapes under it.
 */
class UserModelResponse(

    @Expose
    @SerializedName("status")
    var status: Int? = null,

    @Expose
    @SerializedName("message")
    var message: String? = null,

    @Expose
    @SerializedName("id")
    var id: String? = null,

    @Expose
    @SerializedName("user_account_user_name")
    var user_account_user_name: String? = null,

    @Expose
    @SerializedName("user_account_email_address")
    var user_account_email_address: String? = null,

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
    @SerializedName("user_account_appearance_information")
    var user_account_appearance_information: UserProfileDetailsModelResponse? = null




)
