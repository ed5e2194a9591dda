/*
 * Gson body of the reset-code answer: status code, message, id, and the account's email, read from
 * the user_account_email_address key.
 */
package com.taldalor.onenightstand.Models.AuthModels.ResponseModels

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ResetCodeResponse(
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
    var userAccountEmailAddress: String? = null
)
