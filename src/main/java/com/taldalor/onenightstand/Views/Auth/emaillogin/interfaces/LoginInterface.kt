/*
 * Retrofit call for email login: an EmailLoginModel is posted as JSON and the reply is parsed into
 * EmailLoginResponse, the same type that the token refresh call returns.
 */
package com.taldalor.onenightstand.Views.Auth.emaillogin.interfaces

import com.taldalor.onenightstand.Models.AuthModels.ResponseModels.EmailLoginResponse
import com.taldalor.onenightstand.Models.AuthModels.models.EmailModels.EmailLoginModel

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface LoginInterface {
    @Headers(
        "Content-Type: application/json"
    )
    @POST("sd_create_user_account_login_information")
    suspend fun emailLogin(
        @Body emailLoginModel: EmailLoginModel
    ): EmailLoginResponse
}
