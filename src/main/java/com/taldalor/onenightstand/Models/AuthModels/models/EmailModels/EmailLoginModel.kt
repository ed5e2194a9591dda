/*
 * Builds a login JSON body from an email address, a phone number, a password and the sd_login_with
 * value.
 */
package com.taldalor.onenightstand.Models.AuthModels.models.EmailModels

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * By default Gson omits null properties, so an unset email or phone key is absent from the body
 * rather than sent as null.
 */
class EmailLoginModel(@Expose @SerializedName("user_account_email_address") var user_account_email_address: String? = null,
                           @Expose @SerializedName("user_account_phone_number") var user_account_phone_number: String? = null,
                           @Expose @SerializedName("user_account_password") var user_account_password: String? = null,
                           @Expose @SerializedName("sd_login_with") var sd_login_with: String? = null)
