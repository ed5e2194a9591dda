/*
 * Gson body of the reset-code check: only a status code and a message, each null when absent.
 */
package com.taldalor.onenightstand.Models.AuthModels.ResponseModels

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ResetCodeVerificationResponse(
    @SerializedName("status")
    @Expose
    var status: Int? = null,
    @SerializedName("message")
    @Expose
    var message: String? = null
)
