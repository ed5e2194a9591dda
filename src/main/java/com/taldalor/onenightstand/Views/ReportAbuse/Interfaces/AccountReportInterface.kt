/*
 * Declares a suspending Retrofit call that posts an account report as JSON for one user and
 * returns the parsed response.
 */
package com.taldalor.onenightstand.Views.ReportAbuse.Interfaces

import com.taldalor.onenightstand.Models.ChatModels.AccountReportedModel
import com.taldalor.onenightstand.Models.ChatModels.AccountReportedResponse

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface AccountReportInterface {
    /**
     * The user_id argument fills the {user_id} path segment.
     */
    @POST("sd_create_user_account_reported_information/{user_id}")
    @Headers("Content-Type: application/json")
    suspend fun reportAccount(@Path("user_id") user_id: String, @Body body: AccountReportedModel): AccountReportedResponse
}
