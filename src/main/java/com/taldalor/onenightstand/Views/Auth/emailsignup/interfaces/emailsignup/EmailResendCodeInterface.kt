/*
 * Declares a Retrofit call that asks the server to resend the one-time password used for account
 * verification.
 */
package com.taldalor.onenightstand.Views.Auth.emailsignup.interfaces.emailsignup

import com.taldalor.onenightstand.Models.AuthModels.ResponseModels.ResetCodeResponse
import com.taldalor.onenightstand.Models.AuthModels.models.EmailModels.ResendVerificationModel

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface EmailResendCodeInterface {

    /**
     * The header fixes the JSON content type, and Retrofit's converter writes
     * ResendVerificationModel into the request body.
     */
    @Headers("Content-Type: application/json")

    @POST("sd_create_user_account_resend_one_time_password_information")
    suspend fun resendCode(

        @Body body: ResendVerificationModel

    ) : ResetCodeResponse


}
