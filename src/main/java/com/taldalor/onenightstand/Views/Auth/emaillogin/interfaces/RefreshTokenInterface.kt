/*
 * Retrofit call that sends a refresh token in the URL path with no body, and parses the reply as
 * an EmailLoginResponse, as login does.
 */
package com.taldalor.onenightstand.Views.Auth.emaillogin.interfaces

import com.taldalor.onenightstand.Models.AuthModels.ResponseModels.EmailLoginResponse

import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface RefreshTokenInterface {
    @Headers(
        "Content-Type: application/json"
    )
    @POST("sd_refresh_token_information/{user_refresh_token}")
    suspend fun refreshToken(
        @Path("user_refresh_token") refreshToken: String
    ): EmailLoginResponse
}
