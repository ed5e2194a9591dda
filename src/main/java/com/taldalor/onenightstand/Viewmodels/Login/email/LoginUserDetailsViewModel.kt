/*
 * Requests the logged-in user's details from the repository and exposes the Resource result as
 * LiveData. getUserDetails takes no input, so the repository itself decides which user's details
 * are returned.
 */
package com.taldalor.onenightstand.Viewmodels.Login.email

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.taldalor.onenightstand.Models.AuthModels.ResponseModels.LoggedUserDetailsResponse
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.login.email.EmailUserDetailsRepository

import kotlinx.coroutines.launch

class LoginUserDetailsViewModel(private val repository: EmailUserDetailsRepository) : ViewModel() {

    private val _detailsResponse: MutableLiveData<Resource<LoggedUserDetailsResponse>> = MutableLiveData()
    val detailsResponse: LiveData<Resource<LoggedUserDetailsResponse>>
        get() = _detailsResponse

    /**
     * The returned Job can be used to cancel the request, and clearing the ViewModel also cancels
     * it.
     */
    fun getUserDetails() = viewModelScope.launch {
        _detailsResponse.value = repository.getUserInfo()
    }

}
