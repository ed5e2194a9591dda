/*
 * Gson-mapped holder for a nullable list of entertainment id strings, read from the JSON key
 * entertainmentId.
 */
package com.taldalor.onenightstand.Models.ProfileModels.Hobbies

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class EntertainmentModel (

    @SerializedName("entertainmentId")
    @Expose
    var entertainmentId : ArrayList<String>? = null
)
