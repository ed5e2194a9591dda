package com.taldalor.onenightstand.Models.UserLifeStyle

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

// Response model for user's lifestyle information
class UserLifeStyleModelResponse(
    @SerializedName("status") @Expose
    var status: Int? = null,
    @SerializedName("message")@Expose
    var message: String? = null,
    @SerializedName("id") @Expose
    var id: String? = null,
    @SerializedName("user_lifestyle_drinking")@Expose
    var user_lifestyle_drinking: String? = null,
    @SerializedName("user_lifestyle_smoke")@Expose
    var user_lifestyle_smoke: String? = null,
    @SerializedName("user_lifestyle_marital_status")@Expose
    var user_lifestyle_marital_status: String? = null,
    @SerializedName("user_lifestyle_have_children")@Expose
    var user_lifestyle_have_children: String? = null,
    @SerializedName("user_lifestyle_number_of_children")@Expose
    var user_lifestyle_number_of_children: String? = null,
    @SerializedName("user_lifestyle_have_pets")@Expose
    var user_lifestyle_have_pets: String? = null,
    @SerializedName("user_lifestyle_pet_name")@Expose
    var user_lifestyle_pet_name: String? = null,
    @SerializedName("user_lifestyle_occupation")@Expose
    var user_lifestyle_occupation: String? = null,
    @SerializedName("user_lifestyle_employment_status")@Expose
    var user_lifestyle_employment_status: String? = null,
    @SerializedName("user_lifestyle_living_situation")@Expose
    var user_lifestyle_living_situation: String? = null
)
