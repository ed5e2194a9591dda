/*
 * Retrofit GET of the full interest list, called from a coroutine and parsed into
 * AllInterestInformationResponse.
 */
package com.taldalor.onenightstand.Views.ProfileInformation.ProfileDetails.interfaces

import com.taldalor.onenightstand.Models.ProfileModels.AllInterestInformationResponse

import retrofit2.http.GET
import retrofit2.http.Headers

interface AllInterestInterface {

    @Headers("Content-Type: application/json")
    @GET("sd_get_all_interest_information")
    suspend fun getAllInterests(): AllInterestInformationResponse

}
