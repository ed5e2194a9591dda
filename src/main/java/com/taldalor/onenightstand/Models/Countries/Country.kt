/*
 * Gson-mapped country record. Each field is nullable and stays null when its JSON key is missing.
 */
package com.taldalor.onenightstand.Models.Countries

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Unlike the other fields, image is an Int, so the JSON must supply a number there.
 */
class Country(

    @SerializedName("code")
    @Expose
    var code: String? = null,

    @SerializedName("name")
    @Expose
    var name: String? = null,

    @SerializedName("dialCode")
    @Expose
    var dialCode: String? = null,

    @SerializedName("image")
    @Expose
    var image: Int? = null,

    @SerializedName("currency")
    @Expose
    var currency: String? = null

)
