/*
 * Retrofit interface that POSTs a PasswordResetCodeModel as JSON to the reset-code verification
 * endpoint and returns the parsed response. It is a suspend function, so callers must run it
 * inside a coroutine.
 */
package com.taldalor.onenightstand.Views.Auth.ForgotPassword

import com.taldalor.onenightstand.Models.AuthModels.ResponseModels.ResetCodeVerificationResponse
import com.taldalor.onenightstand.Models.AuthModels.models.EmailModels.PasswordResetCodeModel
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface PasswordResetCodeVerification {


    @Headers("Content-Type: application/json")
    @POST("sd_create_password_reset_code_verification_information")
    suspend fun codeVerification(
        @Body passwordResetCodeModel: PasswordResetCodeModel
    ): ResetCodeVerificationResponse
}
