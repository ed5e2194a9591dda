/*
 * Retrofit call that posts an InterestsModel as the JSON body and suspends until the reply is
 * parsed as InterestsResponse. Because it suspends, it must be called from a coroutine.
 */
package com.taldalor.onenightstand.Views.ProfileInformation.ProfileDetails.interfaces

import com.taldalor.onenightstand.Models.ProfileModels.InterestsModel
import com.taldalor.onenightstand.Models.ProfileModels.InterestsResponse

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface CreateInterestsInterface {

    @Headers("Content-Type: application/json")
    @POST("sd_create_update_user_interest_information")
    suspend fun createInterests(@Body body: InterestsModel): InterestsResponse

}
