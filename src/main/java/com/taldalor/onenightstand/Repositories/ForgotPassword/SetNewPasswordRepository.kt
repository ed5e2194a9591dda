/*
 * Completes a password reset by putting the new password into a fresh NewPasswordModel and sending
 * it with the id to the API, then returns a NewPasswordResponse wrapped in a Resource.
 */
package com.taldalor.onenightstand.Repositories.ForgotPassword

import com.taldalor.onenightstand.Models.AuthModels.ResponseModels.NewPasswordResponse
import com.taldalor.onenightstand.Models.AuthModels.models.EmailModels.NewPasswordModel
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.BaseRepository
import com.taldalor.onenightstand.Views.Auth.ForgotPassword.Interfaces.SetNewPasswordI

class SetNewPasswordRepository(
    val api: SetNewPasswordI
) : BaseRepository() {
    /**
     * id is passed to setPassword as a separate argument; only the password goes into the model.
     */
    suspend fun setNewPassword(id: String, password: String): Resource<NewPasswordResponse> {
        return safeApiCall {
            // Only user_account_password is set here, so every other field keeps whatever value
            // NewPasswordModel() gives it.
            val model = NewPasswordModel()
            model.user_account_password = password

            api.setPassword(id, model)
        }
    }
}
