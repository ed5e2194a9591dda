/*
 * Gson-mapped appearance attributes, declared as class-body properties, so the class has an
 * implicit no-arg constructor. Each of the eight fields is a nullable string defaulting to null,
 * and callers must null-check every one.
 */
package com.taldalor.onenightstand.Models.UserAppearance

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserAppearanceModel {

    @SerializedName("user_appearance_body_art")
    @Expose
    var user_appearance_body_art : String? = null

    @SerializedName("user_appearance_body_type")
    @Expose
    var user_appearance_body_type : String? = null

    @SerializedName("user_appearance_consideration")
    @Expose
    var user_appearance_consideration : String? = null

    @SerializedName("user_appearance_ethnicity")
    @Expose
    var user_appearance_ethnicity : String? = null

    @SerializedName("user_appearance_eye_color")
    @Expose
    var user_appearance_eye_color : String? = null

    @SerializedName("user_appearance_hair_color")
    @Expose
    var user_appearance_hair_color : String? = null

    /**
     * Height and weight are strings, not numbers, so any units or formatting arrive unchanged and
     * need parsing before arithmetic.
     */
    @SerializedName("user_appearance_height")
    @Expose
    var user_appearance_height : String? = null

    @SerializedName("user_appearance_weight")
    @Expose
    var user_appearance_weight : String? = null

}
