/*
 * Sends a message update by id through the repository and keeps the latest wrapped response in
 * LiveData, which replays it to observers that subscribe later.
 */
package com.taldalor.onenightstand.Viewmodels.Chats

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.taldalor.onenightstand.Models.ChatModels.UpdateMessageResponse
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.Chats.UpdateMessageRepository

import kotlinx.coroutines.launch

class UpdateMessageViewModel(private val repository: UpdateMessageRepository)
    : ViewModel() {

    private val _updateMessageResponse = MutableLiveData<Resource<UpdateMessageResponse>>()
    val updateMessageResponse : LiveData<Resource<UpdateMessageResponse>> get() = _updateMessageResponse

    /**
     * Each call launches its own coroutine, and overlapping calls each assign, so the one that
     * finishes last sets the value.
     */
    fun updateMessage(message_Id: String)  = viewModelScope.launch{
        _updateMessageResponse.value = repository.updateMessage(message_Id)
    }



    }
