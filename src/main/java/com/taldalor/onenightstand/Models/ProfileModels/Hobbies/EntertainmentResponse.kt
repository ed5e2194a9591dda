/*
 * Gson-mapped status code and message pair; each field stays null when its JSON key is absent.
 */
package com.taldalor.onenightstand.Models.ProfileModels.Hobbies

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class EntertainmentResponse (


    @SerializedName("status")
    @Expose
    var status : Int? = null,

    @SerializedName("message")
    @Expose
    var message : String? = null


)
