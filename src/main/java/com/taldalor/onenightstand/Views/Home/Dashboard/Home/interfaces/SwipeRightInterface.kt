/*
 * Retrofit service with one suspending POST that records a swipe on an account.
 */
package com.taldalor.onenightstand.Views.Home.Dashboard.Home.interfaces

import com.taldalor.onenightstand.Models.ChatModels.AccountReportedResponse
import com.taldalor.onenightstand.Models.SwipeModels.SwipeModel

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface SwipeRightInterface {
    /**
     * The user_id argument fills the {user_id} path segment, and the SwipeModel is sent as the
     * JSON body.
     */
    @POST("sd_create_user_account_swipe_information/{user_id}")
    @Headers("Content-Type: application/json")
    suspend fun swipeAccount(
        @Path("user_id") user_id: String?,
        @Body swipeModel: SwipeModel?
    ): AccountReportedResponse
}
