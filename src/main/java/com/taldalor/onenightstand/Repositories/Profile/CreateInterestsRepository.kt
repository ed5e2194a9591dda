/*
 * Submits an InterestsModel to the injected interface and returns the Resource that safeApiCall
 * produces for the response. The class keeps no state, so each call stands on its own.
 */
package com.taldalor.onenightstand.Repositories.Profile

import com.taldalor.onenightstand.Models.ProfileModels.InterestsModel
import com.taldalor.onenightstand.Models.ProfileModels.InterestsResponse
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.BaseRepository
import com.taldalor.onenightstand.Views.ProfileInformation.ProfileDetails.interfaces.CreateInterestsInterface

// Passes the user's interests to the API
class CreateInterestsRepository(private val api: CreateInterestsInterface): BaseRepository(){

    /**
     * body is forwarded untouched: nothing here checks or alters it before the request.
     */
    suspend fun createInterest(body: InterestsModel): Resource<InterestsResponse> {
        return safeApiCall {
            api.createInterests(body)
        }
    }
}
