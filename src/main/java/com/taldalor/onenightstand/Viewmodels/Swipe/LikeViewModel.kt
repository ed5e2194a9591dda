/*
 * Sends a like for one user id and exposes the repository's Resource result through likeResponse,
 * a read-only view of the private MutableLiveData.
 */
package com.taldalor.onenightstand.Viewmodels.Swipe

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.taldalor.onenightstand.Models.ChatModels.AccountReportedResponse
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.Swipe.LikeRepository

import kotlinx.coroutines.launch

class LikeViewModel(private val repository: LikeRepository):ViewModel() {
    private val _likeResponse:MutableLiveData<Resource<AccountReportedResponse>> = MutableLiveData()

    val likeResponse:LiveData<Resource<AccountReportedResponse>>
    get() = _likeResponse

    /**
     * Each call launches a new coroutine. If the ViewModel is cleared first, viewModelScope
     * cancels it and no result is published.
     */
    fun likeAccount(user_id:String) = viewModelScope.launch {
        val response = repository.likeAccount(user_id)

        _likeResponse.value = response
    }
}
