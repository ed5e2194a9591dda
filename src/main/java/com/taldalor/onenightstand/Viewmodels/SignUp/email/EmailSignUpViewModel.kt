/*
 * Submits an email registration through the repository and publishes its response as LiveData. The
 * sign-up screen calls emailRegister with the form values and then observes registerResponse, and
 * each finished call overwrites the stored result.
 */
package com.taldalor.onenightstand.Viewmodels.SignUp.email

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.taldalor.onenightstand.Models.AuthModels.ResponseModels.EmailRegisterResponseModel
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.signup.EmailSignUpRepository

import kotlinx.coroutines.launch

class EmailSignUpViewModel(
    private var authRepository: EmailSignUpRepository
) : ViewModel(){

    private val _registerResponse = MutableLiveData<Resource<EmailRegisterResponseModel>>()
    /**
     * This read-only exposure of the private holder means only emailRegister writes to it.
     */
    val registerResponse : LiveData<Resource<EmailRegisterResponseModel>> get() = _registerResponse

    //For email registration
    fun emailRegister(
        email: String,
        password:String,
        phone: String,
        method: String
    ) = viewModelScope.launch {
       // All four arguments go to the repository in the same order, and since the assignment runs
       // on the main thread that viewModelScope uses, postValue is not needed.
       _registerResponse.value = authRepository.emailRegister(email,password,phone,method)
    }
}
