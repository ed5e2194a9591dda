/*
 * Sends login details through the repository and exposes the result, a Resource wrapping a
 * PhoneLoginResponse. The caller observes phoneLoginResponse and then triggers loginUser.
 */
package com.taldalor.onenightstand.Viewmodels.Login.phone

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.taldalor.onenightstand.Models.AuthModels.ResponseModels.PhoneLoginResponse
import com.taldalor.onenightstand.Models.AuthModels.models.EmailModels.EmailLoginModel
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.login.phone.PhoneLoginRepository

import kotlinx.coroutines.launch

class PhoneLoginViewModel(
    private val repository: PhoneLoginRepository
) : ViewModel() {

    private val _phoneLoginResponse = MutableLiveData<Resource<PhoneLoginResponse>>()
    val phoneLoginResponse: LiveData<Resource<PhoneLoginResponse>>
        get() = _phoneLoginResponse

    /**
     * Returns the launched Job, so a caller may cancel or join it. The coroutine is also cancelled
     * when the ViewModel is cleared, and then nothing is posted.
     */
    fun loginUser(
        body: EmailLoginModel
    ) = viewModelScope.launch {
        _phoneLoginResponse.value = repository.loginUser(body)
    }

}
