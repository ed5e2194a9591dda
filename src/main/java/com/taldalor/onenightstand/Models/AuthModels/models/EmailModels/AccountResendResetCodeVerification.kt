/*
 * Carries an account id and a resend-channel value as a two-key JSON request body.
 */
package com.taldalor.onenightstand.Models.AuthModels.models.EmailModels

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The second property is written under the key ip_resend_reset_code_with, not under its Kotlin
 * name.
 */
class AccountResendResetCodeVerification(@Expose @SerializedName("user_account_Id") var user_account_Id: String? = null,
                                              @Expose @SerializedName("ip_resend_reset_code_with") var resend_reset_code_with: String? = null)
