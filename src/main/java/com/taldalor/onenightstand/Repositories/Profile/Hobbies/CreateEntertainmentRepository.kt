/*
 * Sends a new entertainment entry to the server through the injected API interface and returns the
 * result as a Resource produced by the inherited safeApiCall.
 */
package com.taldalor.onenightstand.Repositories.Profile.Hobbies

import com.taldalor.onenightstand.ApiCall.Profile.Hobbies.CreateEntertainmentInterface
import com.taldalor.onenightstand.Models.ProfileModels.Hobbies.EntertainmentModel
import com.taldalor.onenightstand.Models.ProfileModels.Hobbies.EntertainmentResponse
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.BaseRepository

class CreateEntertainmentRepository(
    private val api: CreateEntertainmentInterface
) : BaseRepository() {
    /**
     * The body is passed to the API unchanged, and no validation happens in this class.
     */
    suspend fun createEntertainment(body: EntertainmentModel): Resource<EntertainmentResponse> {
        return safeApiCall {
            api.createEntertainment(body)
        }
    }
}
