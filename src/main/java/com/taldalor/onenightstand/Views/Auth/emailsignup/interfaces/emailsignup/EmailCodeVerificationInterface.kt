/*
 * Declares a Retrofit call that posts an account verification code as JSON and returns the login
 * response.
 */
package com.taldalor.onenightstand.Views.Auth.emailsignup.interfaces.emailsignup

import com.taldalor.onenightstand.Models.AuthModels.ResponseModels.EmailLoginResponse
import com.taldalor.onenightstand.Models.AuthModels.models.EmailModels.AccountVerificationModel

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface EmailCodeVerificationInterface {

    /**
     * Because the return type is the plain model, a non-2xx reply throws HttpException instead of
     * returning.
     */
    @Headers("Content-Type: application/json")

    @POST("sd_create_user_account_verification_information")
    suspend fun checkEmailCode(

     @Body body: AccountVerificationModel

    ) : EmailLoginResponse


}
