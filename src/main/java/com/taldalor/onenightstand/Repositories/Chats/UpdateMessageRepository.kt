/*
 * Passes one message id to updateMessageInformation through safeApiCall. The caller gets either
 * Success with the parsed UpdateMessageResponse or a Failure, never a thrown HTTP or network
 * error.
 */
package com.taldalor.onenightstand.Repositories.Chats

import com.taldalor.onenightstand.Models.ChatModels.UpdateMessageResponse
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.BaseRepository
import com.taldalor.onenightstand.Views.Chats.Interfaces.UpdateMessageInterface

class UpdateMessageRepository(private val api: UpdateMessageInterface) : BaseRepository() {

    suspend fun updateMessage(message_Id: String): Resource<UpdateMessageResponse> {
        return safeApiCall {
            api.updateMessageInformation(message_Id)
        }
    }
}
