/*
 * Reads personality details from UserPersonalityInterface with an argument-less call wrapped in
 * the inherited safeApiCall helper.
 */
package com.taldalor.onenightstand.Repositories.personality

import com.taldalor.onenightstand.ApiCall.Personality.UserPersonalityInterface
import com.taldalor.onenightstand.Repositories.BaseRepository

class UserPersonalityRepository(
    private val api: UserPersonalityInterface
):BaseRepository() {

    suspend fun getUserPersonalityInformation()=safeApiCall{ api.getUserPersonalityDetails() }
}
