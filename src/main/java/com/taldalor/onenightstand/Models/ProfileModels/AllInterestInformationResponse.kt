/*
 * Gson body with a status code, a message, and the list of interest entries read from the
 * user_account_interest_information key.
 */
package com.taldalor.onenightstand.Models.ProfileModels

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AllInterestInformationResponse(
    @SerializedName("status")
    @Expose
    var status: Int? = null,
    @SerializedName("message")
    @Expose
    var message: String? = null,
    @SerializedName("user_account_interest_information")
    @Expose
    var userAccountInterestInformation: ArrayList<UserAccountInterestInformation>? = null
)
