package com.taldalor.onenightstand.Views.ProfileInformation.Interfaces

import com.taldalor.onenightstand.Models.ProfileModels.InactiveAccountResponse

import retrofit2.http.Headers
import retrofit2.http.POST

//this interface is used to set the user account status to inactive

interface InactivateAccount
{
    // This call sends no body and no user id, so the account is not named in its parameters.
    @Headers("Content-Type: application/json")
    @POST("sd_update_user_account_information_to_inactive")
    suspend fun inactivateUserProfile(
    ):InactiveAccountResponse
}
