/*
 * Fetches the account's profiles through the repository on request and publishes the
 * Resource-wrapped result to UI observers as LiveData.
 */
package com.taldalor.onenightstand.Viewmodels.Profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.taldalor.onenightstand.Models.ProfileModels.AccountProfilesResponse
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.Profile.AccountProfilesRepository

import kotlinx.coroutines.launch

class AccountsProfilesViewModel(private val repository: AccountProfilesRepository) : ViewModel() {

    private val _profilesResponse = MutableLiveData<Resource<AccountProfilesResponse>>()
    /**
     * Read-only view of the mutable holder; it stays empty until the first getProfiles call
     * completes, because no loading value is posted beforehand.
     */
    val profilesResponse: LiveData<Resource<AccountProfilesResponse>> = _profilesResponse

    fun getProfiles() = viewModelScope.launch {
        _profilesResponse.value = repository.getProfiles()
    }
}
