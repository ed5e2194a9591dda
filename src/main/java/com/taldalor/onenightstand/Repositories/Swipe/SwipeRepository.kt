/*
 * Posts a swipe, described by a SwipeModel, for one user id and returns the Resource that
 * safeApiCall builds from it.
 */
package com.taldalor.onenightstand.Repositories.Swipe

import com.taldalor.onenightstand.Models.ChatModels.AccountReportedResponse
import com.taldalor.onenightstand.Models.SwipeModels.SwipeModel
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.BaseRepository
import com.taldalor.onenightstand.Views.Home.Dashboard.Home.interfaces.SwipeRightInterface

class SwipeRepository(
    private val api: SwipeRightInterface
): BaseRepository(){

    /**
     * Unlike the like and dislike calls, this one sends a request body with the user id, and both
     * go straight to the API's swipeAccount.
     */
    suspend fun swipeAccount(user_id: String,body:SwipeModel): Resource<AccountReportedResponse> {
        return safeApiCall {
            api.swipeAccount(user_id,body)
        }
    }

}
