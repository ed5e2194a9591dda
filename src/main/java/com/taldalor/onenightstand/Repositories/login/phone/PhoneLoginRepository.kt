/*
 * Performs phone login by passing the body to PhoneLoginInterface.phoneLogin inside safeApiCall.
 */
package com.taldalor.onenightstand.Repositories.login.phone

import com.taldalor.onenightstand.ApiCall.Auth.Phone.PhoneLoginInterface
import com.taldalor.onenightstand.Models.AuthModels.models.EmailModels.EmailLoginModel
import com.taldalor.onenightstand.Repositories.BaseRepository

class PhoneLoginRepository(
    private val api: PhoneLoginInterface
):BaseRepository() {

    /**
     * Takes an EmailLoginModel, the same body type the email login repository sends.
     */
    suspend fun loginUser(body:EmailLoginModel)=
        safeApiCall {
            api.phoneLogin(body)
        }
}
