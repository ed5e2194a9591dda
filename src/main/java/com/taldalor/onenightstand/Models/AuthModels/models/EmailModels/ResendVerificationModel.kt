/*
 * Builds a two-key JSON body from an email address and the resend_code_with value.
 */
package com.taldalor.onenightstand.Models.AuthModels.models.EmailModels

import com.google.gson.annotations.SerializedName

class ResendVerificationModel(@SerializedName("user_account_email_address") var user_account_email_address: String? = null,
                              @SerializedName("resend_code_with") var resend_code_with: String? = null)
