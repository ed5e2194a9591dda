/*
 * Retrofit endpoint that fetches the user's personality details with a bodiless GET and suspends
 * until PersonalityModelResponse is parsed.
 */
package com.taldalor.onenightstand.ApiCall.Personality

import com.taldalor.onenightstand.Constants.EndPoints
import com.taldalor.onenightstand.Models.Personality.PersonalityModelResponse
import retrofit2.http.GET
import retrofit2.http.Headers

interface UserPersonalityInterface {

    @GET(EndPoints.GET_USER_PERSONALITY_INFORMATION)
    @Headers("Content-Type: application/json")
    suspend fun getUserPersonalityDetails(): PersonalityModelResponse
}
