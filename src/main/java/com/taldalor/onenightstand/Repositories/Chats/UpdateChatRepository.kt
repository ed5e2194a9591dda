/*
 * Passes one chat id to updateChatInformation through safeApiCall. The caller gets either Success
 * with the parsed UpdateChatResponse or a Failure, never a thrown HTTP or network error.
 */
package com.taldalor.onenightstand.Repositories.Chats

import com.taldalor.onenightstand.Models.ChatModels.UpdateChatResponse
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.BaseRepository
import com.taldalor.onenightstand.Views.Chats.Interfaces.UpdateChatInterface

class UpdateChatRepository(private val api: UpdateChatInterface) : BaseRepository() {

    suspend fun updateChat(chat_Id: String): Resource<UpdateChatResponse> {
        return safeApiCall {
            api.updateChatInformation(chat_Id)
        }
    }
}
