/*
 * Declares a Retrofit PATCH that sends a UserProfileModel as the JSON body and suspends until a
 * UserModelResponse is parsed, so callers need a coroutine.
 */
package com.taldalor.onenightstand.Views.ProfileInformation.Interfaces

import com.taldalor.onenightstand.Models.ProfileModels.UserModelResponse
import com.taldalor.onenightstand.Models.ProfileModels.UserProfileModel

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.PATCH

interface UserProfileInterface
{
    @Headers("Content-Type: application/json")
    @PATCH("sd_update_user_account_information")
    suspend fun updateUserProfile(
       @Body userModel: UserProfileModel
    ): UserModelResponse
}
