/*
 * Fetches the complete entertainment list through the injected API interface and returns the
 * outcome as a Resource built by the inherited safeApiCall.
 */
package com.taldalor.onenightstand.Repositories.Profile.Hobbies

import com.taldalor.onenightstand.ApiCall.Profile.Hobbies.AllEntertainmentInterface
import com.taldalor.onenightstand.Models.ProfileModels.Hobbies.AllEntertainmentModelResponse
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.BaseRepository

class AllEntertainmentRepository(
    private val api: AllEntertainmentInterface
    ): BaseRepository() {
    /**
     * Suspending, so it has to be called from a coroutine, and it takes no arguments.
     */
    suspend fun getAllEntertainment(): Resource<AllEntertainmentModelResponse> {
        return safeApiCall {
            api.getAllEntertainment()
        }
    }
}
