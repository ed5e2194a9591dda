/*
 * Declares a Retrofit GET that puts the given user id into the path segment and suspends until a
 * SingleProfileModel is returned.
 */
package com.taldalor.onenightstand.Views.ProfileInformation.Interfaces

import com.taldalor.onenightstand.Models.ProfileModels.SingleProfileModel

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

interface MatchProfileInterface
{
    @GET("sd_get_user_account_profile_information/{user_account_Id}")
    @Headers("Content-Type: application/json")
    suspend fun getProfile(
        @Path("user_account_Id") userId:String
    ):SingleProfileModel
}
