/*
 * Triggers account inactivation through the repository, which takes no arguments here, and exposes
 * the Resource-wrapped outcome as read-only LiveData.
 */
package com.taldalor.onenightstand.Viewmodels.Profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.taldalor.onenightstand.Models.ProfileModels.InactiveAccountResponse
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.Profile.InactivateAccountRepository

import kotlinx.coroutines.launch

class InactivateAccountViewModel(private val repository: InactivateAccountRepository) : ViewModel() {

    private val _accountResponse = MutableLiveData<Resource<InactiveAccountResponse>>()
    /**
     * Observers that subscribe after the call still receive the last outcome, because LiveData
     * delivers its latest value to each new active observer.
     */
    val accountResponse: LiveData<Resource<InactiveAccountResponse>> = _accountResponse

    fun inactivateAccount() = viewModelScope.launch {
        _accountResponse.value = repository.inactivateAccount()
    }
}
