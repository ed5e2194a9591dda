/*
 * Passes a code and its type to the repository and publishes the returned login response through
 * codeVerification for observers.
 */
package com.taldalor.onenightstand.Viewmodels.SignUp.email

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.taldalor.onenightstand.Models.AuthModels.ResponseModels.EmailLoginResponse
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.signup.EmailVerificationRepository

import kotlinx.coroutines.launch

class EmailVerificationViewModel(
    private var repository: EmailVerificationRepository
) : ViewModel() {

    private val _codeVerification = MutableLiveData<Resource<EmailLoginResponse>>()
    /**
     * Observers get the latest verification result, including one stored before they subscribed.
     */
    val codeVerification : LiveData<Resource<EmailLoginResponse>> get() = _codeVerification

    /**
     * The repository method is codeVerification and takes code before type, and the Job is
     * cancelled with the ViewModel.
     */
    fun verifyCode(code: String, type: String) = viewModelScope.launch{
        // This assignment runs on the main thread via viewModelScope and replaces any earlier
        // result.
        _codeVerification.value = repository.codeVerification(code,type)
    }
}
