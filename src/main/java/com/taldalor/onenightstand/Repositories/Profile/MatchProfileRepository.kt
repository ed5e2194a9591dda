/*
 * Loads a single profile by id. account_id is passed as is to getProfile inside safeApiCall, and
 * the Resource of SingleProfileModel is returned to the caller.
 */
package com.taldalor.onenightstand.Repositories.Profile

import com.taldalor.onenightstand.Models.ProfileModels.SingleProfileModel
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.BaseRepository
import com.taldalor.onenightstand.Views.ProfileInformation.Interfaces.MatchProfileInterface

class MatchProfileRepository(private val api: MatchProfileInterface) : BaseRepository() {

    /**
     * account_id is not checked here, so an empty or unknown id is still sent.
     */
    suspend fun getProfile(account_id: String): Resource<SingleProfileModel> {
        return safeApiCall {
            api.getProfile(account_id)
        }
    }
}
