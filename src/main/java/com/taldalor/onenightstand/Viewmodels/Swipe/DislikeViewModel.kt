/*
 * Sends a dislike for one user id through the repository and publishes the result as LiveData. A
 * caller invokes dislikeAccount and observes disLikeResponse, which holds only the latest result.
 */
package com.taldalor.onenightstand.Viewmodels.Swipe

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.taldalor.onenightstand.Models.ChatModels.AccountReportedResponse
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.Swipe.DislikeRepository

import kotlinx.coroutines.launch

class DislikeViewModel(private val repository: DislikeRepository):ViewModel() {
    private val _disLikeResponse:MutableLiveData<Resource<AccountReportedResponse>> = MutableLiveData()

    val disLikeResponse:LiveData<Resource<AccountReportedResponse>>
        get() = _disLikeResponse

    fun dislikeAccount(user_id:String) = viewModelScope.launch {
        val response = repository.disLikeAccount(user_id)

        // viewModelScope runs on the main thread, so value can be set directly. Overlapping calls
        // overwrite each other in the order they complete.
        _disLikeResponse.value = response
    }
}
