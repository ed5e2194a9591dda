package com.taldalor.onenightstand.Repositories.personality

import com.taldalor.onenightstand.Models.Personality.PersonalityModel
import com.taldalor.onenightstand.Repositories.BaseRepository
import com.taldalor.onenightstand.Views.ProfileInformation.Interfaces.PersonalityInterface

/**
 * This is for the personality information. It has the user's information as well
 */
class PersonalityRepository (
    private val api:PersonalityInterface
):BaseRepository(){

    //update user personality
    suspend fun updateUserPersonality(
        model: PersonalityModel
    )=safeApiCall { api.updateUserPersonality(model) }
}
