/*
 * Submits a new password with its id to the repository and publishes the wrapped response to
 * observers of newPasswordResponse.
 */
package com.taldalor.onenightstand.Viewmodels.ForgotPassword

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.taldalor.onenightstand.Models.AuthModels.ResponseModels.NewPasswordResponse
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.ForgotPassword.SetNewPasswordRepository

import kotlinx.coroutines.launch

class ForgotPasswordNewPasswordViewModel(private val repository: SetNewPasswordRepository) :
    ViewModel() {

    private val _newPasswordResponse =
        MutableLiveData<Resource<NewPasswordResponse>>()
    val newPasswordResponse: LiveData<Resource<NewPasswordResponse>> get() = _newPasswordResponse

    /**
     * Both strings are passed on unchanged, and this class does no checks, so empty or mismatched
     * values reach the repository exactly as given.
     */
    fun setNewPassword(id: String, password: String) = viewModelScope.launch {

        _newPasswordResponse.value = repository.setNewPassword(id, password)

    }

}
