/*
 * Gson body of the phone login answer: a status code and an id, each left null when its key is
 * absent.
 */
package com.taldalor.onenightstand.Models.AuthModels.ResponseModels

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PhoneLoginResponse(
    @SerializedName("status")
    @Expose
    var status: Int? = null,
    @SerializedName("id")
    @Expose
    var id: String? = null
)
