/*
 * Sends edited user profile details to the repository and publishes the returned Resource through
 * profileResponse, which observers see as read-only LiveData.
 */
package com.taldalor.onenightstand.Viewmodels.Profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.taldalor.onenightstand.Models.ProfileModels.UserModelResponse
import com.taldalor.onenightstand.Models.ProfileModels.UserProfileModel
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.Profile.ProfileRepository

import kotlinx.coroutines.launch

class ProfileViewModel(
    private val repository: ProfileRepository
) : ViewModel() {
    /**
     * Starts with no value, so observers receive nothing until the first update call completes and
     * its result is assigned.
     */
    private val _profileResponse: MutableLiveData<Resource<UserModelResponse>> = MutableLiveData()
    val profileResponse: LiveData<Resource<UserModelResponse>>
        get() = _profileResponse

    fun updateUserProfileDetails(model: UserProfileModel) =
        viewModelScope.launch { _profileResponse.value = repository.updateUserProfile(model) }
}
