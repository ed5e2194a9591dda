/*
 * Submits a verification code through the repository and publishes the outcome, a Resource
 * wrapping an EmailLoginResponse. A screen observes phoneLoginCodeVerificationResponse and calls
 * checkCode, and each call writes one value once the repository returns.
 */
package com.taldalor.onenightstand.Viewmodels.Login.phone

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.taldalor.onenightstand.Models.AuthModels.ResponseModels.EmailLoginResponse
import com.taldalor.onenightstand.Models.AuthModels.models.EmailModels.AccountVerificationModel
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.login.phone.PhoneLoginCodeVerificationRepository

import kotlinx.coroutines.launch

class PhoneLoginCodeVerificationViewModel(
    private val repository: PhoneLoginCodeVerificationRepository
) : ViewModel() {

    private val _phoneLoginCodeVerificationResponse =
        MutableLiveData<Resource<EmailLoginResponse>>()
    val phoneLoginCodeVerificationResponse:
                LiveData<Resource<EmailLoginResponse>>
        get() = _phoneLoginCodeVerificationResponse

    fun checkCode(
        body: AccountVerificationModel
    ) = viewModelScope.launch {
        // Setting value directly works because viewModelScope launches on the main thread. If
        // checkCode runs twice, whichever call finishes last leaves its result.
        _phoneLoginCodeVerificationResponse.value =
            repository.checkCode(body)
    }

}
