/*
 * Retrofit call that requests a password reset code, posting the same PasswordResetModel body as
 * the resend call and parsing the reply into ResetCodeResponse.
 */
package com.taldalor.onenightstand.Views.Auth.ForgotPassword.Interfaces

import com.taldalor.onenightstand.Models.AuthModels.ResponseModels.ResetCodeResponse
import com.taldalor.onenightstand.Models.AuthModels.models.EmailModels.PasswordResetModel

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface PasswordResetCode {
    @Headers(
        "Content-Type: application/json"
    )
    /**
     * The path is relative to the Retrofit base URL.
     */
    @POST("sd_create_user_account_password_reset_code_information")
    suspend fun getResetCode(
        @Body passwordResetModel: PasswordResetModel
    ): ResetCodeResponse
}
