/*
 * Builds a reset-code request body from an id, an email address, a phone number and
 * sd_reset_code_with.
 */
package com.taldalor.onenightstand.Models.AuthModels.models.EmailModels

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PasswordResetModel(@Expose @SerializedName("id") var id: String? = null,
                              @SerializedName("user_account_email_address") var user_account_email_address: String? = null,
                              @SerializedName("user_account_phone_number") var user_account_phone_number: String? = null,
                              @SerializedName("sd_reset_code_with") var sd_reset_code_with: String? = null)
