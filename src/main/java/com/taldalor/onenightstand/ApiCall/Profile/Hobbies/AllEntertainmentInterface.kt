/*
 * Retrofit endpoint that fetches the full entertainment list with a bodiless GET, suspending until
 * the reply is parsed into AllEntertainmentModelResponse.
 */
package com.taldalor.onenightstand.ApiCall.Profile.Hobbies

import com.taldalor.onenightstand.Constants.EndPoints
import com.taldalor.onenightstand.Models.ProfileModels.Hobbies.AllEntertainmentModelResponse
import retrofit2.http.GET
import retrofit2.http.Headers

interface AllEntertainmentInterface {

    @GET(EndPoints.GET_ALL_ENTERTAINMENT_INFORMATION)
    @Headers("Content-Type: application/json")
    suspend fun getAllEntertainment(): AllEntertainmentModelResponse
}
