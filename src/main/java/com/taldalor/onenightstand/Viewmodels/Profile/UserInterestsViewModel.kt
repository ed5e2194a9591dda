/*
 * Loads interest information through the repository and publishes the returned Resource via
 * userInterestResponse. getUserInterests must be called before observers see any value.
 */
package com.taldalor.onenightstand.Viewmodels.Profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.taldalor.onenightstand.Models.ProfileModels.AllInterestInformationResponse
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.Profile.UserInterestsRepository

import kotlinx.coroutines.launch

class UserInterestsViewModel(
    private val repository: UserInterestsRepository
) : ViewModel() {
    private val _userInterestResponse: MutableLiveData<Resource<AllInterestInformationResponse>> = MutableLiveData()
    val userInterestResponse: LiveData<Resource<AllInterestInformationResponse>>
        get() = _userInterestResponse

    /**
     * LiveData keeps only the latest result, so repeated calls replace earlier ones, and a newly
     * attached observer immediately receives the last stored Resource.
     */
    fun getUserInterests() =
        viewModelScope.launch { _userInterestResponse.value = repository.getUserInterests() }
}
