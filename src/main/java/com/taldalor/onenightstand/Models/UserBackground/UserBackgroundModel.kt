package com.taldalor.onenightstand.Models.UserBackground

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

// Model for user's background information
class UserBackgroundModel(
    @SerializedName("user_background_nationality") @Expose
    var user_background_nationality: String? = null,

    @SerializedName("user_background_education") @Expose
    var user_background_education: String? = null,

    @SerializedName("user_background_language") @Expose
    var user_background_language: String? = null,

    @SerializedName("user_background_english_ability") @Expose
    var user_background_english_ability: String? = null,

    @SerializedName("user_background_french_ability") @Expose
    var user_background_french_ability: String? = null,

    @SerializedName("user_background_religion") @Expose
    var user_background_religion: String? = null,

    @SerializedName("user_background_star_sign") @Expose
    var user_background_star_sign: String? = null
)
