/*
 * Sends an updated PersonalityModel to the repository and publishes the reply, a Resource wrapping
 * LoggedUserDetailsResponse, through personalityResponse.
 */
package com.taldalor.onenightstand.Viewmodels.Personality

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.taldalor.onenightstand.Models.AuthModels.ResponseModels.LoggedUserDetailsResponse
import com.taldalor.onenightstand.Models.Personality.PersonalityModel
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.personality.PersonalityRepository

import kotlinx.coroutines.launch

class UserPersonalityViewModel(
    private val repository: PersonalityRepository
) : ViewModel() {

    /**
     * Only this ViewModel writes here, and the public getter exposes it read-only. It starts with
     * no value, so observers get nothing until the first update returns.
     */
    private val _personalityResponse = MutableLiveData<Resource<LoggedUserDetailsResponse>>()
    val personalityResponse: LiveData<Resource<LoggedUserDetailsResponse>>
        get() = _personalityResponse

    fun updateUserPersonalityDetails(
        model: PersonalityModel
    ) = viewModelScope.launch {
        // No value is set before the repository returns, so observers see only the final result of
        // each update.
        _personalityResponse.value = repository.updateUserPersonality(model)
    }

}
