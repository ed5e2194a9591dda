/*
 * Builds a sign-up JSON body from an email address, a password, sd_account_sign_up_with and a
 * phone number.
 */
package com.taldalor.onenightstand.Models.AuthModels.models.EmailModels

import com.google.gson.annotations.SerializedName

class EmailSignUpModel(@SerializedName("user_account_email_address") var user_account_email_address: String? = null,
                            @SerializedName("user_account_password") var user_account_password: String? = null,
                            @SerializedName("sd_account_sign_up_with") var sd_account_sign_up_with: String? = null,
                            @SerializedName("user_account_phone_number") var user_account_phone_number: String? = null)
