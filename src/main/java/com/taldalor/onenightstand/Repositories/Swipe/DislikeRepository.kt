/*
 * Sends a dislike for one user id through the injected API and returns the Resource that
 * safeApiCall builds from it.
 */
package com.taldalor.onenightstand.Repositories.Swipe

import com.taldalor.onenightstand.Models.ChatModels.AccountReportedResponse
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.BaseRepository
import com.taldalor.onenightstand.Views.Home.Dashboard.Home.interfaces.DislikeInterface

class DislikeRepository(
    private val api : DislikeInterface
) : BaseRepository() {

    /**
     * The result type is AccountReportedResponse, the same type the report, like and swipe calls
     * return.
     */
    suspend fun disLikeAccount(user_id: String) : Resource<AccountReportedResponse> {
        return safeApiCall{
            api.disLikeAccount(user_id)
        }
    }
}
