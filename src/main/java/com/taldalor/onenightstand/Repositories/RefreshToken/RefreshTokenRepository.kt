/*
 * Sends a refresh token to the injected RefreshTokenInterface and returns the reply, typed as
 * EmailLoginResponse, as a Resource from the inherited safeApiCall.
 */
package com.taldalor.onenightstand.Repositories.RefreshToken

import com.taldalor.onenightstand.Models.AuthModels.ResponseModels.EmailLoginResponse
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.BaseRepository
import com.taldalor.onenightstand.Views.Auth.emaillogin.interfaces.RefreshTokenInterface

class RefreshTokenRepository(
    private val api: RefreshTokenInterface
) : BaseRepository() {
    /**
     * The token string is passed through as given, with no checks here.
     */
    suspend fun refreshToken(
        refresh_token: String
    ): Resource<EmailLoginResponse> {
        return safeApiCall {
            api.refreshToken(refresh_token)
        }
    }
}
