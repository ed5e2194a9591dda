/*
 * Retrofit call that sets a new password for one account: the account id fills the URL path and
 * the NewPasswordModel is the JSON body.
 */
package com.taldalor.onenightstand.Views.Auth.ForgotPassword.Interfaces

import com.taldalor.onenightstand.Models.AuthModels.ResponseModels.NewPasswordResponse
import com.taldalor.onenightstand.Models.AuthModels.models.EmailModels.NewPasswordModel

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface SetNewPasswordI {
    @Headers(
        "Content-Type: application/json"
    )
    /**
     * Retrofit URL-encodes userAccountId into {user_account_Id}, so a '/' in the id cannot add
     * path segments.
     */
    @POST("sd_create_user_account_new_password_information/{user_account_Id}")
    suspend fun setPassword(
        @Path("user_account_Id") userAccountId: String,
        @Body newPasswordModel: NewPasswordModel
    ): NewPasswordResponse
}
