/*
 * Retrofit GET parsed into the same AllInterestInformationResponse model that AllInterestInterface
 * returns, so both calls share one response shape.
 */
package com.taldalor.onenightstand.Views.ProfileInformation.ProfileDetails.interfaces

import com.taldalor.onenightstand.Models.ProfileModels.AllInterestInformationResponse

import retrofit2.http.GET
import retrofit2.http.Headers

interface UserInterestInterface {

    @Headers("Content-Type: application/json")
    @GET("sd_get_user_account_interest_information")
    suspend fun getUserInterests(): AllInterestInformationResponse

}
