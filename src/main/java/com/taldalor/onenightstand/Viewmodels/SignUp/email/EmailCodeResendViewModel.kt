/*
 * Asks the repository to resend a code for an email address and publishes the response through
 * resetCodeResponse for the screen to observe.
 */
package com.taldalor.onenightstand.Viewmodels.SignUp.email

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.taldalor.onenightstand.Models.AuthModels.ResponseModels.ResetCodeResponse
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.signup.EmailCodeResendRepository

import kotlinx.coroutines.launch

class EmailCodeResendViewModel(
    private val repository: EmailCodeResendRepository
) : ViewModel() {

    private val _resetCodeResponse = MutableLiveData<Resource<ResetCodeResponse>>()
    /**
     * The getter returns the same holder each time, typed as LiveData so that only this class can
     * set values.
     */
    val resetCodeResponse: LiveData<Resource<ResetCodeResponse>> get() = _resetCodeResponse

    /**
     * type is forwarded untouched alongside email, and the returned Job is cancelled along with
     * viewModelScope.
     */
    fun resendCode(type: String, email: String) = viewModelScope.launch {
        // Because viewModelScope runs on the main thread, the value can be assigned directly.
        _resetCodeResponse.value = repository.resendCode(type, email)
    }
}
