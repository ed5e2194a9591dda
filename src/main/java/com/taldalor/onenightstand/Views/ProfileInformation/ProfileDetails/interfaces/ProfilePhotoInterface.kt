package com.taldalor.onenightstand.Views.ProfileInformation.ProfileDetails.interfaces

import com.taldalor.onenightstand.Models.ProfileModels.ProfilePhotoModel
import com.taldalor.onenightstand.Models.ProfileModels.ProfilePhotoResponse

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * Sends ProfilePhotoModel as the JSON request body. It is a suspend call, so a coroutine is
 * required, and it throws on failure.
 */
interface ProfilePhotoInterface {

    @Headers("Content-Type: application/json")
    @POST("sd_upload_user_account_image_information")
    suspend fun profilePhotoUpload(@Body body: ProfilePhotoModel): ProfilePhotoResponse

}
