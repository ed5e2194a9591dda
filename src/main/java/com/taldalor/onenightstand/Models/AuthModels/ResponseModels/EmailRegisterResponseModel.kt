/*
 * Carries the JSON reply to an email sign-up as a plain Gson target, with every field nullable so
 * that any key absent from the reply simply stays null.
 */
package com.taldalor.onenightstand.Models.AuthModels.ResponseModels

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Because every constructor parameter has a default, Kotlin also emits a no-argument constructor
 * that Gson can use. The phone number is typed Any?, so Gson yields a String, Double or map
 * depending on the JSON value.
 */
class EmailRegisterResponseModel (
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
    var userAccountEmailAddress: String? = null,
    @SerializedName("user_account_phone_number")
    @Expose
    var userAccountPhoneNumber: Any? = null,
    @SerializedName("user_is_verified")
    @Expose
    var userIsVerified: Boolean? = null,
    @SerializedName("user_account_registered_with")
    @Expose
    var userAccountRegisteredWith: String? = null,
    @SerializedName("user_account_verification_code")
    @Expose
    var userAccountVerificationCode: String? = null
)
