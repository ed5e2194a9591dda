/*
 * Gson body of the email login answer: a status code, a message, the user's id, and a token with
 * its refresh token. A key absent from the JSON leaves its field null.
 */
package com.taldalor.onenightstand.Models.AuthModels.ResponseModels

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class EmailLoginResponse(
    @SerializedName("status")
    @Expose
    var status: Int? = null,
    @SerializedName("message")
    @Expose
    var message: String? = null,
    @SerializedName("userId")
    @Expose
    var userId: String? = null,
    @SerializedName("token")
    @Expose
    var token: String? = null,
    @SerializedName("refreshToken")
    @Expose
    var refreshToken: String? = null
)
