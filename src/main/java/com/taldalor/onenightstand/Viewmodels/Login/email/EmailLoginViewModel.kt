/*
 * Passes email login credentials to the repository and publishes the Resource result through
 * loginResponse. A screen observing it gets the latest outcome, including after a configuration
 * change, because the ViewModel outlives the screen.
 */
package com.taldalor.onenightstand.Viewmodels.Login.email

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.taldalor.onenightstand.Models.AuthModels.ResponseModels.EmailLoginResponse
import com.taldalor.onenightstand.Models.AuthModels.models.EmailModels.EmailLoginModel
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.login.email.EmailLoginRepository

import kotlinx.coroutines.launch

class EmailLoginViewModel(private val repository: EmailLoginRepository) : ViewModel() {

    private val _loginResponse = MutableLiveData<Resource<EmailLoginResponse>>()
    val loginResponse: LiveData<Resource<EmailLoginResponse>>
        get() = _loginResponse

    /**
     * Each call replaces the previous result, and no value is set until the repository call
     * returns.
     */
    fun loginUser(body: EmailLoginModel) = viewModelScope.launch {
        _loginResponse.value = repository.emailLogin(body)
    }

}
