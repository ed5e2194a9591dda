package com.taldalor.onenightstand.Repositories.Profile

import com.taldalor.onenightstand.Models.ProfileModels.ProfilePhotoModel
import com.taldalor.onenightstand.Models.ProfileModels.ProfilePhotoResponse
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.BaseRepository
import com.taldalor.onenightstand.Views.ProfileInformation.ProfileDetails.interfaces.ProfilePhotoInterface

// Uploads the profile photo model to the API
class ProfilePhotoRepository(private val api: ProfilePhotoInterface) : BaseRepository() {

    /**
     * model is the whole ProfilePhotoModel and is passed as is to profilePhotoUpload; nothing
     * is checked or converted here before sending.
     */
    suspend fun uploadProfilePhoto(model: ProfilePhotoModel): Resource<ProfilePhotoResponse> {
        return safeApiCall {
            api.profilePhotoUpload(model)
        }
    }
}
