/*
 * Declares a Retrofit POST that sends a GalleryModel as the JSON body and suspends until a
 * GalleryResponse is parsed.
 */
package com.taldalor.onenightstand.Views.ProfileInformation.Interfaces

import com.taldalor.onenightstand.Models.ProfileModels.GalleryModel
import com.taldalor.onenightstand.Models.ProfileModels.GalleryResponse

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface GalleryInterface
{
    // Being suspend, it must be called from a coroutine.
    @Headers("Content-Type: application/json")
    @POST("sd_update_user_account_gallery_information")
    suspend fun updateGalleryInformation(@Body galleryModel: GalleryModel
    ):GalleryResponse
}
