/*
 * Retrofit service with one suspending GET for nearby account profiles, returning the same
 * response type as the general profiles call.
 */
package com.taldalor.onenightstand.Views.Home.Dashboard.Home.interfaces

import com.taldalor.onenightstand.Models.ProfileModels.AccountProfilesResponse

import retrofit2.http.GET
import retrofit2.http.Headers

interface NearbyAccountProfiles {
    @Headers("Content-Type: application/json")
    @GET("sd_get_near_by_user_account_profiles_information")
    suspend fun getUserProfiles(): AccountProfilesResponse
}
