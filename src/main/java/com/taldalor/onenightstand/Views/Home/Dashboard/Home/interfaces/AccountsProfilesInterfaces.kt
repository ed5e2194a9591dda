/*
 * Retrofit service with one suspending GET for account profiles information, parsed into an
 * AccountProfilesResponse.
 */
package com.taldalor.onenightstand.Views.Home.Dashboard.Home.interfaces

import com.taldalor.onenightstand.Models.ProfileModels.AccountProfilesResponse

import retrofit2.http.GET
import retrofit2.http.Headers

interface AccountsProfilesInterfaces {
    @Headers("Content-Type: application/json")
    @GET("sd_get_user_account_profiles_information")
    suspend fun getUserProfiles(): AccountProfilesResponse
}
