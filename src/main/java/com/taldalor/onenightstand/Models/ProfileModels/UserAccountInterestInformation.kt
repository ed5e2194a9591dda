/*
 * Pairs an interest's id with its name, both nullable, as read from or written to JSON through
 * Gson.
 */
package com.taldalor.onenightstand.Models.ProfileModels

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserAccountInterestInformation(

    @Expose
    @SerializedName("id")
    var id: String? = null,

    @Expose
    @SerializedName("interest_name_information")
    var interestNameInformation: String? = null
)
