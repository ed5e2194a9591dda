/*
 * Loads one profile by account id through the repository and exposes the Resource-wrapped result
 * as read-only LiveData.
 */
package com.taldalor.onenightstand.Viewmodels.Profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.taldalor.onenightstand.Models.ProfileModels.SingleProfileModel
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.Profile.MatchProfileRepository

import kotlinx.coroutines.launch

class MatchProfileViewModel(private val repository: MatchProfileRepository) : ViewModel() {

    private val _profileResponse = MutableLiveData<Resource<SingleProfileModel>>()
    val profileResponse: LiveData<Resource<SingleProfileModel>> = _profileResponse

    /**
     * account_id goes to the repository unchanged; all lookups share one LiveData, so a second
     * id's reply replaces the first profile once it lands.
     */
    fun getProfile(account_id: String) = viewModelScope.launch {
        _profileResponse.value = repository.getProfile(account_id)
    }
}
