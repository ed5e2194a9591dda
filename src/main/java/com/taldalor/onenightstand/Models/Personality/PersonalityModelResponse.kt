/*
 * Adds status, message and id to the same nine JSON keys as PersonalityModel, with identical
 * names. Status is the only numeric field. Any key absent from the JSON leaves its field null.
 */
package com.taldalor.onenightstand.Models.Personality

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PersonalityModelResponse(

    @SerializedName("status")
    @Expose
    var status: Int? = null,

    @SerializedName("message")
    @Expose
    var message: String? = null,

    @SerializedName("id")
    @Expose
    var id: String? = null,

    @SerializedName("user_favourite_movie")
    @Expose
    var user_favourite_movie: String? = null,

    @SerializedName("user_favourite_music")
    @Expose
    var user_favourite_music: String? = null,

    @SerializedName("user_favourite_book")
    @Expose
    var user_favourite_book: String? = null,

    @SerializedName("user_favourite_food")
    @Expose
    var user_favourite_food: String? = null,

    @SerializedName("user_hobbies_interest")
    @Expose
    var user_hobbies_interest: String? = null,

    @SerializedName("user_physical_appearance_dressing")
    @Expose
    var user_physical_appearance_dressing: String? = null,

    @SerializedName("user_personality_description")
    @Expose
    var user_personality_description: String? = null,

    @SerializedName("user_romantic_weekend_description")
    @Expose
    var user_romantic_weekend_description: String? = null,

    @SerializedName("user_adaptability_to_other_culture")
    @Expose
    var user_adaptability_to_other_culture: String? = null

)
