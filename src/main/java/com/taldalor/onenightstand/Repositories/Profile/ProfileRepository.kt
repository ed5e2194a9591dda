/*
 * Sends profile edits to the server by passing a UserProfileModel to the injected
 * UserProfileInterface, with the inherited safeApiCall turning the reply into a Resource.
 */
package com.taldalor.onenightstand.Repositories.Profile

import com.taldalor.onenightstand.Models.ProfileModels.UserModelResponse
import com.taldalor.onenightstand.Models.ProfileModels.UserProfileModel
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.BaseRepository
import com.taldalor.onenightstand.Views.ProfileInformation.Interfaces.UserProfileInterface

class ProfileRepository(
    private val api: UserProfileInterface
) : BaseRepository() {
    /**
     * Must run inside a coroutine, and the model goes to the API unchanged.
     */
    suspend fun updateUserProfile(
        model: UserProfileModel
    ): Resource<UserModelResponse> {
        return safeApiCall {
            api.updateUserProfile(model)
        }
    }
}
