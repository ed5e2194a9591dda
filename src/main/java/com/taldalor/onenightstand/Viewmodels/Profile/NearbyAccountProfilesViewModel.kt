/*
 * Exposes a nearby-profiles fetch to the UI: getProfiles starts a coroutine tied to this
 * ViewModel, and its result replaces the value observed through profilesResponse.
 */
package com.taldalor.onenightstand.Viewmodels.Profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.taldalor.onenightstand.Models.ProfileModels.AccountProfilesResponse
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.Profile.NearbyAccountsProfilesRepository

import kotlinx.coroutines.launch

class NearbyAccountProfilesViewModel(
    private var repository: NearbyAccountsProfilesRepository
) : ViewModel() {
    private val _profilesResponse: MutableLiveData<Resource<AccountProfilesResponse>> = MutableLiveData()
    val profilesResponse: LiveData<Resource<AccountProfilesResponse>>
        get() = _profilesResponse

    /**
     * Returns the launched Job. Each call overwrites the previous result, and if calls overlap,
     * whichever finishes last is the one kept.
     */
    fun getProfiles() =
        viewModelScope.launch { _profilesResponse.value = repository.getProfiles() }
}
