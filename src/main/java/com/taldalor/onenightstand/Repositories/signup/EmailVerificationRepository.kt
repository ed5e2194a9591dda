/*
 * Submits a verification code for checking by setting it and a type on an AccountVerificationModel
 * and passing that to checkEmailCode inside safeApiCall, which yields a Resource of
 * EmailLoginResponse.
 */
package com.taldalor.onenightstand.Repositories.signup

import com.taldalor.onenightstand.Models.AuthModels.ResponseModels.EmailLoginResponse
import com.taldalor.onenightstand.Models.AuthModels.models.EmailModels.AccountVerificationModel
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.BaseRepository
import com.taldalor.onenightstand.Views.Auth.emailsignup.interfaces.emailsignup.EmailCodeVerificationInterface

class EmailVerificationRepository(private val api: EmailCodeVerificationInterface) : BaseRepository() {


    /**
     * type is copied unchanged into sd_account_verification_for; neither argument is validated
     * before the request is made.
     */
    suspend fun codeVerification(code: String, type: String): Resource<EmailLoginResponse> {

        return safeApiCall {

            val model =
                AccountVerificationModel()
            model.user_account_verification_code = code
            model.sd_account_verification_for = type

            api.checkEmailCode(model)
        }
    }

}
