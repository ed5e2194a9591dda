/*
 * Requests a password-reset code for the given PasswordResetModel and returns the API's
 * ResetCodeResponse wrapped in a Resource.
 */
package com.taldalor.onenightstand.Repositories.ForgotPassword

import com.taldalor.onenightstand.Models.AuthModels.ResponseModels.ResetCodeResponse
import com.taldalor.onenightstand.Models.AuthModels.models.EmailModels.PasswordResetModel
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.BaseRepository
import com.taldalor.onenightstand.Views.Auth.ForgotPassword.Interfaces.PasswordResetCode

class PasswordResetCodeRepository(
    private val api: PasswordResetCode
) : BaseRepository() {
    suspend fun sendCode(body: PasswordResetModel): Resource<ResetCodeResponse> {
        // The repository method is named sendCode, but the API method it calls is getResetCode;
        // both take the same PasswordResetModel body.
        return safeApiCall {
            api.getResetCode(body)
        }
    }
}
