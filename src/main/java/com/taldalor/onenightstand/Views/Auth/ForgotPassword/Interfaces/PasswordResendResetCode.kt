/*
 * Retrofit call that asks the server to resend a password reset code: a PasswordResetModel is
 * posted as JSON and the reply is parsed into ResetCodeVerificationResponse.
 */
package com.taldalor.onenightstand.Views.Auth.ForgotPassword.Interfaces

import com.taldalor.onenightstand.Models.AuthModels.ResponseModels.ResetCodeVerificationResponse
import com.taldalor.onenightstand.Models.AuthModels.models.EmailModels.PasswordResetModel

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface PasswordResendResetCode {
    @Headers(
        "Content-Type: application/json"
    )
    /**
     * Because the function is suspend, a non-2xx reply throws instead of returning.
     */
    @POST("sd_create_user_account_resend_reset_code_information")
    suspend fun resendCode(
        @Body passwordResetModel: PasswordResetModel
    ): ResetCodeVerificationResponse
}
