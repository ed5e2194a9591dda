/*
 * Retrofit service with one suspending POST that records a like for an account.
 */
package com.taldalor.onenightstand.Views.Home.Dashboard.Home.interfaces

import com.taldalor.onenightstand.Models.ChatModels.AccountReportedResponse

import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface LikeInterface {
    /**
     * The user_id argument fills the {user_id} path segment, and the request sends no body.
     */
    @POST("sd_create_user_account_liked_information/{user_id}")
    @Headers("Content-Type: application/json")
    suspend fun likeAccount(
        @Path("user_id") user_id: String?,
    ): AccountReportedResponse
}
