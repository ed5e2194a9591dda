/*
 * Calls inactivateUserProfile on the injected InactivateAccount interface with no arguments,
 * inside safeApiCall, and returns the resulting Resource of InactiveAccountResponse as is.
 */
package com.taldalor.onenightstand.Repositories.Profile

import com.taldalor.onenightstand.Models.ProfileModels.InactiveAccountResponse
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.BaseRepository
import com.taldalor.onenightstand.Views.ProfileInformation.Interfaces.InactivateAccount

class InactivateAccountRepository(private val api: InactivateAccount): BaseRepository() {

    suspend fun inactivateAccount(): Resource<InactiveAccountResponse>{
        return safeApiCall {
            api.inactivateUserProfile()
        }
    }
}
