/*
 * Retrieves interest information by calling getAllInterests on the injected interface inside
 * safeApiCall and returns the resulting Resource unchanged. Callers need a coroutine because the
 * method suspends.
 */
package com.taldalor.onenightstand.Repositories.Profile

import com.taldalor.onenightstand.Models.ProfileModels.AllInterestInformationResponse
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.BaseRepository
import com.taldalor.onenightstand.Views.ProfileInformation.ProfileDetails.interfaces.AllInterestInterface

class AllInterestsRepository(private val api: AllInterestInterface): BaseRepository() {

    suspend fun getAllInterests(): Resource<AllInterestInformationResponse>{
        return safeApiCall {
            api.getAllInterests()
        }
    }

}
