/*
 * Loads interest information with a call that takes no arguments on the injected
 * UserInterestInterface, wrapped in the inherited safeApiCall so the result comes back as a
 * Resource.
 */
package com.taldalor.onenightstand.Repositories.Profile

import com.taldalor.onenightstand.Models.ProfileModels.AllInterestInformationResponse
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.BaseRepository
import com.taldalor.onenightstand.Views.ProfileInformation.ProfileDetails.interfaces.UserInterestInterface

class UserInterestsRepository(
    private val api: UserInterestInterface
) : BaseRepository() {
    /**
     * Suspending, so call it from a coroutine.
     */
    suspend fun getUserInterests(): Resource<AllInterestInformationResponse> {
        return safeApiCall {
            api.getUserInterests()
        }
    }
}
