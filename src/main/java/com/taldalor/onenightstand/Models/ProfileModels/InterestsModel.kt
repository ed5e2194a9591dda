/*
 * Sends or receives a list of interest id strings under the key interest_Ids; the list is null by
 * default, not empty.
 */
package com.taldalor.onenightstand.Models.ProfileModels

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class InterestsModel(
    @SerializedName("interest_Ids")
    @Expose
    var interestIds: ArrayList<String>? = null
)
