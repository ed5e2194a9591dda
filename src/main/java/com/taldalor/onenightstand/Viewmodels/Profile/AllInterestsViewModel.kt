/*
 * Loads the full interest list through the repository and exposes the Resource-wrapped reply as
 * read-only LiveData for the screen to observe.
 */
package com.taldalor.onenightstand.Viewmodels.Profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.taldalor.onenightstand.Models.ProfileModels.AllInterestInformationResponse
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.Profile.AllInterestsRepository

import kotlinx.coroutines.launch

class AllInterestsViewModel(private val repository: AllInterestsRepository) : ViewModel() {

    private val _allInterestResponse = MutableLiveData<Resource<AllInterestInformationResponse>>()
    val allInterestResponse: LiveData<Resource<AllInterestInformationResponse>> = _allInterestResponse

    /**
     * Returns the launched Job; viewModelScope cancels it when the ViewModel is cleared, so a
     * reply arriving after that is never posted.
     */
    fun getAllInterests() = viewModelScope.launch {
        _allInterestResponse.value = repository.getAllInterests()
    }
}
