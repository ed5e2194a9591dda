/*
 * Retrofit contract of the same shape as the chat update: a suspending POST with the message
 * information id as its only path value, no body, and the reply parsed into an
 * UpdateMessageResponse.
 */
package com.taldalor.onenightstand.Views.Chats.Interfaces

import com.taldalor.onenightstand.Models.ChatModels.UpdateMessageResponse

import retrofit2.http.Headers
import retrofit2.http.POST

interface UpdateMessageInterface {

    @Headers("Content-Type: application/json")
    @POST("sd_update_user_account_message_information/{message_information_Id}")
    suspend fun updateMessageInformation(
        @retrofit2.http.Path("message_information_Id") message_information_Id: String
    ): UpdateMessageResponse
}
