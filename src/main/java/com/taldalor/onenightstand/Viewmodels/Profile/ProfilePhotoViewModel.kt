/*
 * Carries a profile photo upload from the UI to the repository and publishes the outcome.
 * uploadProfilePhoto launches the call in viewModelScope and stores the returned Resource in the
 * LiveData that profilePhotoResponse exposes read-only.
 */
package com.taldalor.onenightstand.Viewmodels.Profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.taldalor.onenightstand.Models.ProfileModels.ProfilePhotoModel
import com.taldalor.onenightstand.Models.ProfileModels.ProfilePhotoResponse
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.Profile.ProfilePhotoRepository

import kotlinx.coroutines.launch

class ProfilePhotoViewModel(
    private val repository: ProfilePhotoRepository
) : ViewModel() {
    private val _profilePhotoResponse: MutableLiveData<Resource<ProfilePhotoResponse>> = MutableLiveData()
    val profilePhotoResponse: LiveData<Resource<ProfilePhotoResponse>>
        get() = _profilePhotoResponse

    /**
     * Assigning value directly works because viewModelScope dispatches on the main thread. If the
     * ViewModel is cleared first, the coroutine is cancelled and nothing is stored.
     */
    fun uploadProfilePhoto(model: ProfilePhotoModel) = viewModelScope.launch {
        _profilePhotoResponse.value = repository.uploadProfilePhoto(model)
    }
}
