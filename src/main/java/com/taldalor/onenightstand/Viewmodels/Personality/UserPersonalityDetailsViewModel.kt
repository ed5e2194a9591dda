/*
 * Fetches the current user's personality details without arguments and republishes the
 * repository's Resource through detailsResponse.
 */
package com.taldalor.onenightstand.Viewmodels.Personality

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.taldalor.onenightstand.Models.Personality.PersonalityModelResponse
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.personality.UserPersonalityRepository

import kotlinx.coroutines.launch

class UserPersonalityDetailsViewModel(
    private val repository: UserPersonalityRepository
) : ViewModel() {

    private val _detailsResponse = MutableLiveData<Resource<PersonalityModelResponse>>()
    val detailsResponse: LiveData<Resource<PersonalityModelResponse>>
        get() = _detailsResponse

    fun getUserPersonalityDetails(

    ) = viewModelScope.launch {
        // Only the latest fetch is held. An observer that subscribes after the call has finished
        // still receives that value, because LiveData replays its current value.
        _detailsResponse.value = repository.getUserPersonalityInformation()
    }

}
