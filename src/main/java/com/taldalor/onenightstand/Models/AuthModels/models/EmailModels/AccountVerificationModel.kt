/*
 * Wraps a verification code and the sd_account_verification_for value as a two-key JSON body.
 */
package com.taldalor.onenightstand.Models.AuthModels.models.EmailModels

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Both properties default to null, and by default Gson leaves null properties out of the JSON it
 * writes.
 */
class AccountVerificationModel(@Expose @SerializedName("user_account_verification_code") var user_account_verification_code: String? = null,
                                    @Expose @SerializedName("sd_account_verification_for") var sd_account_verification_for: String? = null)
