/*
 * Declares the Retrofit call that submits email sign-up details as JSON and returns the
 * registration response.
 */
package com.taldalor.onenightstand.Views.Auth.emailsignup.interfaces.emailsignup

import com.taldalor.onenightstand.Models.AuthModels.ResponseModels.EmailRegisterResponseModel
import com.taldalor.onenightstand.Models.AuthModels.models.EmailModels.EmailSignUpModel

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface EmailSignUpInterface {

    /**
     * As a suspend function, it must run inside a coroutine and throws on network or HTTP
     * failures.
     */
    @Headers("Content-Type: application/json")

    @POST("sd_create_user_account_information")
    suspend fun emailRegistration(

     @Body body: EmailSignUpModel

    ) : EmailRegisterResponseModel


}
