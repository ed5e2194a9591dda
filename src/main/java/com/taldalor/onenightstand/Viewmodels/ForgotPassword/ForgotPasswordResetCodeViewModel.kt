/*
 * Sends a password reset request through the repository and publishes the Resource it returns as
 * LiveData for the screen to observe. Until the first resetCode call finishes, resetCodeResponse
 * holds no value.
 */
package com.taldalor.onenightstand.Viewmodels.ForgotPassword

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.taldalor.onenightstand.Models.AuthModels.ResponseModels.ResetCodeResponse
import com.taldalor.onenightstand.Models.AuthModels.models.EmailModels.PasswordResetModel
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.ForgotPassword.PasswordResetCodeRepository

import kotlinx.coroutines.launch

class ForgotPasswordResetCodeViewModel(private val repository: PasswordResetCodeRepository) :
    ViewModel() {

    private val _resetCodeResponse: MutableLiveData<Resource<ResetCodeResponse>> = MutableLiveData()
    val resetCodeResponse: LiveData<Resource<ResetCodeResponse>> get() = _resetCodeResponse

    /**
     * Returns the launched Job. The coroutine runs in viewModelScope, so it is cancelled when the
     * ViewModel is cleared and no result is posted after that.
     */
    fun resetCode(body: PasswordResetModel) = viewModelScope.launch {

        _resetCodeResponse.value = repository.sendCode(body)

    }

}
