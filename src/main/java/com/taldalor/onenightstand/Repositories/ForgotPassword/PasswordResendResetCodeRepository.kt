/*
 * Asks the injected API to resend the password-reset code for the given PasswordResetModel and
 * returns a ResetCodeVerificationResponse wrapped in a Resource.
 */
package com.taldalor.onenightstand.Repositories.ForgotPassword

import com.taldalor.onenightstand.Models.AuthModels.ResponseModels.ResetCodeVerificationResponse
import com.taldalor.onenightstand.Models.AuthModels.models.EmailModels.PasswordResetModel
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.BaseRepository
import com.taldalor.onenightstand.Views.Auth.ForgotPassword.Interfaces.PasswordResendResetCode

class PasswordResendResetCodeRepository(
    private val api: PasswordResendResetCode
) : BaseRepository() {

    suspend fun resendCode(body: PasswordResetModel): Resource<ResetCodeVerificationResponse> {
        // resendCode suspends, so it must be called from a coroutine; the body reaches the API
        // unchanged inside safeApiCall.
        return safeApiCall {
            api.resendCode(body)
        }
    }
}
