/*
 * Sends a profile update model to the repository and exposes the resulting Resource of profile
 * details as LiveData. Observers of userProfileDetails get the response of the most recently
 * completed update, not of the most recently started one.
 */
package com.taldalor.onenightstand.Viewmodels.UserProfileDetails

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.taldalor.onenightstand.Models.ProfileModels.ProfileUpdateModel
import com.taldalor.onenightstand.Models.UserProfileDetailsModel.UserProfileDetailsModelResponse
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.UserProfileDetails.UserProfileDetailsRepository

import kotlinx.coroutines.launch

class UserProfileDetailsViewModel(private var repository: UserProfileDetailsRepository) :
    ViewModel() {
    private val _userProfileDetails: MutableLiveData<Resource<UserProfileDetailsModelResponse>> =
        MutableLiveData()

    val userProfileDetails: LiveData<Resource<UserProfileDetailsModelResponse>>
        get() = _userProfileDetails

    fun updateUserProfileDetailsInformation(model: ProfileUpdateModel) = viewModelScope.launch {
        val response = repository.updateUserProfileDetailsInformation(model)

        // Setting value rather than calling postValue relies on viewModelScope running on the main
        // thread.
        _userProfileDetails.value = response
    }
}
