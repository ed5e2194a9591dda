/*
 * Runs a chat update by id through the repository in a coroutine and publishes the wrapped result
 * to observers through read-only LiveData.
 */
package com.taldalor.onenightstand.Viewmodels.Chats

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.taldalor.onenightstand.Models.ChatModels.UpdateChatResponse
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.Chats.UpdateChatRepository

import kotlinx.coroutines.launch

class UpdateChatViewModel(private val repository: UpdateChatRepository)
    : ViewModel() {

    private val _updateChatResponse = MutableLiveData<Resource<UpdateChatResponse>>()
    /**
     * The custom getter exposes the same backing instance as read-only, so only this class can set
     * results.
     */
    val updateChatResponse : LiveData<Resource<UpdateChatResponse>> get() = _updateChatResponse

    fun updateChat(chat_Id: String)  = viewModelScope.launch{

            _updateChatResponse.value = repository.updateChat(chat_Id)

    }


}
