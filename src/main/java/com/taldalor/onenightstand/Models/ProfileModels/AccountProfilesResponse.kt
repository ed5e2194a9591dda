/*
 * Gson body of the account profiles answer: a status code and a list of SingleProfileModel
 * entries, read from the "profile" key.
 */
package com.taldalor.onenightstand.Models.ProfileModels

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AccountProfilesResponse(
    @SerializedName("status")
    @Expose
    var status: Int? = null,
    @SerializedName("profile")
    @Expose
    var profile: ArrayList<SingleProfileModel>? = null
)
