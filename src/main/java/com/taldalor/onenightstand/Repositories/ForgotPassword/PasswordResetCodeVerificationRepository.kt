/*
 * Verifies a password-reset code by wrapping the raw code string in a PasswordResetCodeModel,
 * posting it to the verification API and returning the result as a Resource.
 */
package com.taldalor.onenightstand.Repositories.ForgotPassword

import com.taldalor.onenightstand.Models.AuthModels.ResponseModels.ResetCodeVerificationResponse
import com.taldalor.onenightstand.Models.AuthModels.models.EmailModels.PasswordResetCodeModel
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.BaseRepository
import com.taldalor.onenightstand.Views.Auth.ForgotPassword.PasswordResetCodeVerification

class PasswordResetCodeVerificationRepository(
    val api: PasswordResetCodeVerification
) : BaseRepository() {
    suspend fun verifyCode(code: String?): Resource<ResetCodeVerificationResponse> {
        return safeApiCall {
            // The model is built inside safeApiCall's block, so its creation and the request
            // happen together, and a null code is stored in the model as it is.
            val model = PasswordResetCodeModel()
            model.user_account_password_reset_code = code

            api.codeVerification(model)
        }
    }
}
