/*
 * Declares a Retrofit POST that sends a PersonalityModel as JSON and returns a
 * LoggedUserDetailsResponse; as a suspend function, a non-success HTTP status is thrown rather
 * than returned.
 */
package com.taldalor.onenightstand.Views.ProfileInformation.Interfaces

import com.taldalor.onenightstand.Models.AuthModels.ResponseModels.LoggedUserDetailsResponse
import com.taldalor.onenightstand.Models.Personality.PersonalityModel

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface PersonalityInterface
{
    @Headers("Content-Type: application/json")
    @POST("sd_create_update_user_account_personality_information")
    suspend fun updateUserPersonality(
        @Body personalityModel: PersonalityModel
    ):LoggedUserDetailsResponse
}
