/*
 * Requests a token refresh through the repository and publishes the result as LiveData, so a
 * caller invokes refreshToken and then observes refreshResponse for the outcome.
 */
package com.taldalor.onenightstand.Viewmodels.RefreshToken

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.taldalor.onenightstand.Models.AuthModels.ResponseModels.EmailLoginResponse
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.RefreshToken.RefreshTokenRepository

import kotlinx.coroutines.launch

class RefreshTokenViewModel(
    private val repository: RefreshTokenRepository
) : ViewModel() {

    private val _refreshResponse = MutableLiveData<Resource<EmailLoginResponse>>()
    /**
     * This read-only view of the private holder means only this ViewModel can write results.
     */
    val refreshResponse : LiveData<Resource<EmailLoginResponse>> get() = _refreshResponse

    /**
     * Returns the launched Job, and the coroutine is cancelled when the ViewModel is cleared.
     */
    fun refreshToken(refresh_token: String) = viewModelScope.launch{
        // viewModelScope runs on the main thread, so value can be set directly instead of posted.
        _refreshResponse.value = repository.refreshToken(refresh_token)
    }
}
