/*
 * Sends a profile update to the injected API and returns a UserProfileDetailsModelResponse wrapped
 * in a Resource by safeApiCall.
 */
package com.taldalor.onenightstand.Repositories.UserProfileDetails

import com.taldalor.onenightstand.ApiCall.UserProfileDetails.UserProfileDetailsInterface
import com.taldalor.onenightstand.Models.ProfileModels.ProfileUpdateModel
import com.taldalor.onenightstand.Models.UserProfileDetailsModel.UserProfileDetailsModelResponse
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.BaseRepository

class UserProfileDetailsRepository(
    private val api : UserProfileDetailsInterface
) : BaseRepository() {

    /**
     * Unlike the other repositories here, it takes no user id, so the ProfileUpdateModel is the
     * only value handed to the API call.
     */
    suspend fun updateUserProfileDetailsInformation(model: ProfileUpdateModel) : Resource<UserProfileDetailsModelResponse>{
        return safeApiCall{
            api.updateUserProfileDetailsInformation(model)
        }
    }

}
