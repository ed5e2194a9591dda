/*
 * Fetches an AccountProfilesResponse through getUserProfiles on the NearbyAccountProfiles
 * interface inside safeApiCall. It mirrors AccountProfilesRepository and differs only in which
 * interface is injected.
 */
package com.taldalor.onenightstand.Repositories.Profile

import com.taldalor.onenightstand.Models.ProfileModels.AccountProfilesResponse
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.BaseRepository
import com.taldalor.onenightstand.Views.Home.Dashboard.Home.interfaces.NearbyAccountProfiles

class NearbyAccountsProfilesRepository(private val api: NearbyAccountProfiles) : BaseRepository() {

    suspend fun getProfiles(): Resource<AccountProfilesResponse>{
        return safeApiCall {
            api.getUserProfiles()
        }
    }

}
