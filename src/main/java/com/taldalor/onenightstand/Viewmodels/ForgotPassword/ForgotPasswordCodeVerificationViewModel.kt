/*
 * Verifies a password-reset code with the repository in a coroutine and exposes the wrapped
 * verification result through LiveData that only this class can write.
 */
package com.taldalor.onenightstand.Viewmodels.ForgotPassword

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.taldalor.onenightstand.Models.AuthModels.ResponseModels.ResetCodeVerificationResponse
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.ForgotPassword.PasswordResetCodeVerificationRepository

import kotlinx.coroutines.launch

class ForgotPasswordCodeVerificationViewModel(private val repository: PasswordResetCodeVerificationRepository)
    : ViewModel() {

    private val _codeVerificationResponse = MutableLiveData<Resource<ResetCodeVerificationResponse>>()
    val codeVerificationResponse : LiveData<Resource<ResetCodeVerificationResponse>> get() = _codeVerificationResponse

    fun codeVerification(code: String)  = viewModelScope.launch {

       // viewModelScope runs on the main dispatcher, so assigning value directly, rather than
       // calling postValue, is allowed at this point.
       _codeVerificationResponse.value = repository.verifyCode(code)

    }


}
