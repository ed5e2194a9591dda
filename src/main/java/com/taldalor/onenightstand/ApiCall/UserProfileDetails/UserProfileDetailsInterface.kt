/*
 * Retrofit endpoint that posts a ProfileUpdateModel as JSON to the profile-details update path and
 * returns the parsed UserProfileDetailsModelResponse.
 */
package com.taldalor.onenightstand.ApiCall.UserProfileDetails

import com.taldalor.onenightstand.Constants.EndPoints
import com.taldalor.onenightstand.Models.ProfileModels.ProfileUpdateModel
import com.taldalor.onenightstand.Models.UserProfileDetailsModel.UserProfileDetailsModelResponse
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface UserProfileDetailsInterface {

    @Headers("Content-Type: application/json")
    @POST(EndPoints.UPDATE_USER_PROFILE_DETAILS_INFORMATION)
    suspend fun updateUserProfileDetailsInformation(@Body body: ProfileUpdateModel): UserProfileDetailsModelResponse
}
