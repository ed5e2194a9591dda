/*
 * Retrofit endpoint that posts the user's entertainment choices, as an EntertainmentModel in JSON,
 * to the path held in UPDATE_USER_ENTERTAINMENT_INFORMATION and returns the parsed
 * EntertainmentResponse.
 */
package com.taldalor.onenightstand.ApiCall.Profile.Hobbies

import com.taldalor.onenightstand.Constants.EndPoints
import com.taldalor.onenightstand.Models.ProfileModels.Hobbies.EntertainmentModel
import com.taldalor.onenightstand.Models.ProfileModels.Hobbies.EntertainmentResponse
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface CreateEntertainmentInterface {

    @Headers("Content-Type: application/json")
    @POST(EndPoints.UPDATE_USER_ENTERTAINMENT_INFORMATION)
    suspend fun createEntertainment(@Body body : EntertainmentModel): EntertainmentResponse
}
