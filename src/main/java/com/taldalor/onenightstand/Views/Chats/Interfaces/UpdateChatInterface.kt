/*
 * Retrofit contract for a suspending POST that places the chat information id in the URL path,
 * sends no request body, and parses the reply as an UpdateChatResponse.
 */
package com.taldalor.onenightstand.Views.Chats.Interfaces

import com.taldalor.onenightstand.Models.ChatModels.UpdateChatResponse

import retrofit2.http.Headers
import retrofit2.http.POST

interface UpdateChatInterface {

    @Headers("Content-Type: application/json")
    @POST("sd_update_user_account_chat_information/{chat_information_Id}")
    suspend fun updateChatInformation(
        @retrofit2.http.Path("chat_information_Id") chat_information_Id: String
    ): UpdateChatResponse
}
