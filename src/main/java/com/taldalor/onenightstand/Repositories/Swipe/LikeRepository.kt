/*
 * Sends a like for one user id through the injected API and returns the Resource that safeApiCall
 * builds from it.
 */
package com.taldalor.onenightstand.Repositories.Swipe

import com.taldalor.onenightstand.Models.ChatModels.AccountReportedResponse
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.BaseRepository
import com.taldalor.onenightstand.Views.Home.Dashboard.Home.interfaces.LikeInterface

class LikeRepository(
    private val api : LikeInterface
) : BaseRepository() {

    /**
     * Works like disLikeAccount, differing only in which API method is called, and user_id passes
     * through unchanged.
     */
    suspend fun likeAccount(user_id: String) : Resource<AccountReportedResponse>{
        return safeApiCall{
            api.likeAccount(user_id)

        }
    }

}
