/*
 * Performs email login by forwarding a request body to the injected LoginInterface.
 */
package com.taldalor.onenightstand.Repositories.login.email

import com.taldalor.onenightstand.Models.AuthModels.models.EmailModels.EmailLoginModel
import com.taldalor.onenightstand.Repositories.BaseRepository
import com.taldalor.onenightstand.Views.Auth.emaillogin.interfaces.LoginInterface

class EmailLoginRepository(
    private val api: LoginInterface
): BaseRepository(){
    /**
     * The return type is inferred from whatever safeApiCall yields.
     */
    suspend fun emailLogin(body: EmailLoginModel)=safeApiCall{ api.emailLogin(body) }
}
