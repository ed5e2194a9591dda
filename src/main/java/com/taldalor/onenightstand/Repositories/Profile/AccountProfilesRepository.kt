/*
 * Fetches account profiles through the injected interface. The request runs inside the block
 * passed to BaseRepository's safeApiCall, and the Resource that call yields is returned unchanged.
 */
package com.taldalor.onenightstand.Repositories.Profile

import com.taldalor.onenightstand.Models.ProfileModels.AccountProfilesResponse
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.BaseRepository
import com.taldalor.onenightstand.Views.Home.Dashboard.Home.interfaces.AccountsProfilesInterfaces

class AccountProfilesRepository(private val api: AccountsProfilesInterfaces) : BaseRepository() {

    /**
     * No arguments are sent, so only the interface call decides which profiles come back.
     */
    suspend fun getProfiles(): Resource<AccountProfilesResponse> {
        return safeApiCall {
            api.getUserProfiles()
        }
    }

}
