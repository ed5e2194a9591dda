/*
 * Builds a resend-verification request from an email and a resend type, then sends it through the
 * injected API inside safeApiCall; the outcome comes back to the caller as a Resource of
 * ResetCodeResponse.
 */
package com.taldalor.onenightstand.Repositories.signup

import com.taldalor.onenightstand.Models.AuthModels.ResponseModels.ResetCodeResponse
import com.taldalor.onenightstand.Models.AuthModels.models.EmailModels.ResendVerificationModel
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.BaseRepository
import com.taldalor.onenightstand.Views.Auth.emailsignup.interfaces.emailsignup.EmailResendCodeInterface

class EmailCodeResendRepository(private val api: EmailResendCodeInterface) : BaseRepository() {


    /**
     * The type string goes into resend_code_with and the email into user_account_email_address,
     * both unchecked, so empty values reach the API as given.
     */
    suspend fun resendCode(type: String, email: String): Resource<ResetCodeResponse> {

        return safeApiCall {

            val model =
                ResendVerificationModel()
            model.user_account_email_address = email
            model.resend_code_with = type

            // The resend request goes through resendCode on EmailResendCodeInterface.
            api.resendCode(model)
        }
    }

}
