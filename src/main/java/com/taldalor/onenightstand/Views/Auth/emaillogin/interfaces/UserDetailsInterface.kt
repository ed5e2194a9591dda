/*
 * Retrofit GET that takes no arguments and returns the account profile reply as
 * LoggedUserDetailsResponse; the Content-Type header is sent even though the request has no body.
 */
package com.taldalor.onenightstand.Views.Auth.emaillogin.interfaces

import com.taldalor.onenightstand.Models.AuthModels.ResponseModels.LoggedUserDetailsResponse

import retrofit2.http.GET
import retrofit2.http.Headers

interface UserDetailsInterface {
    @GET("sd_get_user_account_profile_information")
    @Headers(
        "Content-Type: application/json"
    )
    suspend fun getUserDetails(): LoggedUserDetailsResponse
}
