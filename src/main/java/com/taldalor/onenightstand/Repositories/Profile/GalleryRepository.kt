/*
 * Updates gallery data by forwarding a GalleryModel to updateGalleryInformation inside
 * safeApiCall. The Resource of GalleryResponse is returned unchanged, and no state is kept between
 * calls.
 */
package com.taldalor.onenightstand.Repositories.Profile

import com.taldalor.onenightstand.Models.ProfileModels.GalleryModel
import com.taldalor.onenightstand.Models.ProfileModels.GalleryResponse
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.BaseRepository
import com.taldalor.onenightstand.Views.ProfileInformation.Interfaces.GalleryInterface

// Sends the gallery model to the API to update the gallery information
class GalleryRepository(private val api: GalleryInterface) : BaseRepository(){

    /**
     * The model is sent as given, with no checks or conversion in this method.
     */
    suspend fun updateGalleryInformation(model: GalleryModel): Resource<GalleryResponse>{
        return safeApiCall {
            api.updateGalleryInformation(model)
        }
    }
}
