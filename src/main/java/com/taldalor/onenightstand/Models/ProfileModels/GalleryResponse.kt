/*
 * Carries a status code and message together with a user account's fields and its gallery entries,
 * as Gson reads them from one JSON reply. Every property is nullable and defaults to null, so any
 * key missing from the reply simply stays null, and callers must check each value before use.
 */
package com.taldalor.onenightstand.Models.ProfileModels

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GalleryResponse (
    @SerializedName("status")
    @Expose
    var status: Int? = null,
    @SerializedName("message")
    @Expose
    var message: String? = null,
    @SerializedName("id")
    @Expose
    var id: String? = null,
    @SerializedName("user_account_email_address")
    @Expose
    var user_account_email_address: String? = null,
    @SerializedName("user_account_user_name")
    @Expose
    var user_account_user_name: String? = null,
    @SerializedName("user_account_password")
    @Expose
    var user_account_password: String? = null,
    @SerializedName("user_account_first_name")
    @Expose
    var user_account_first_name: String? = null,
    @SerializedName("user_account_last_name")
    @Expose
    var user_account_last_name: String? = null,
    @SerializedName("user_account_phone_number")
    @Expose
    var user_account_phone_number: String? = null,
    @SerializedName("user_account_gender")
    @Expose
    var user_account_gender: String? = null,
    @SerializedName("user_account_show_gender")
    @Expose
    var user_account_show_gender: Boolean? = null,
    @SerializedName("user_account_physical_address")
    @Expose
    var user_account_physical_address: String? = null,
    @SerializedName("user_account_profile_picture_url")
    @Expose
    var user_account_profile_picture_url: String? = null,
    @SerializedName("user_account_profile_picture_url_id")
    @Expose
    var user_account_profile_picture_url_id: String? = null,
    @SerializedName("user_account_gallery_information")
    @Expose
    var userAccountGalleryInformation: List<UserAccountGalleryInformation>? = null
)
