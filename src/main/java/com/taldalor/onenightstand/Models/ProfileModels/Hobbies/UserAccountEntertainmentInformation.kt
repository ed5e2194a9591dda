/*
 * Gson-mapped pairing of an id with an entertainment name string; missing JSON keys leave either
 * field null.
 */
package com.taldalor.onenightstand.Models.ProfileModels.Hobbies

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserAccountEntertainmentInformation (

    @SerializedName("id")
    @Expose
    var id : String? = null,

    @SerializedName("entertainment_name_information")
    @Expose
    var entertainment_name_information : String? = null

)
