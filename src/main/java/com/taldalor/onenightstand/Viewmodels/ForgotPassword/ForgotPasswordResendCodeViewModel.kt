/*
 * Asks the repository to resend a password-reset code for the given request body. It exposes the
 * wrapped result through read-only LiveData, using the same response class as code verification.
 */
package com.taldalor.onenightstand.Viewmodels.ForgotPassword

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.taldalor.onenightstand.Models.AuthModels.ResponseModels.ResetCodeVerificationResponse
import com.taldalor.onenightstand.Models.AuthModels.models.EmailModels.PasswordResetModel
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.ForgotPassword.PasswordResendResetCodeRepository

import kotlinx.coroutines.launch

class ForgotPasswordResendCodeViewModel(private val repository: PasswordResendResetCodeRepository) :
    ViewModel() {

    /**
     * Starts with no value, so observers see nothing until the first resendCode call completes,
     * and after that it holds only the latest outcome.
     */
    private val _resendCodeResponse =
        MutableLiveData<Resource<ResetCodeVerificationResponse>>()
    val resendCodeResponse : LiveData<Resource<ResetCodeVerificationResponse>> get() = _resendCodeResponse

    fun resendCode(body : PasswordResetModel) = viewModelScope.launch {

        _resendCodeResponse.value = repository.resendCode(body)

    }

}
