/*
 * Sends one user's account report through the injected API and returns the outcome as a Resource
 * built by the inherited safeApiCall.
 */
package com.taldalor.onenightstand.Repositories.Reported

import com.taldalor.onenightstand.Models.ChatModels.AccountReportedModel
import com.taldalor.onenightstand.Models.ChatModels.AccountReportedResponse
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.BaseRepository
import com.taldalor.onenightstand.Views.ReportAbuse.Interfaces.AccountReportInterface

class AccountReportedRepository(
    private val api : AccountReportInterface
) : BaseRepository(){

    /**
     * Passes the id and report to the API unchanged, and safeApiCall runs that call and wraps its
     * result as a Resource for the caller.
     */
    suspend fun reportAccount(user_id : String, accountReport : AccountReportedModel) : Resource<AccountReportedResponse> {
        return safeApiCall{
            api.reportAccount(
                user_id,
                accountReport
            )
        }
    }

}
