/*
 * Submits a swipe for one user id through the repository. The repository's Resource is republished
 * as the latest value of swipeResponse, so observers see each finished request in turn.
 */
package com.taldalor.onenightstand.Viewmodels.Swipe

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.taldalor.onenightstand.Models.ChatModels.AccountReportedResponse
import com.taldalor.onenightstand.Models.SwipeModels.SwipeModel
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.Swipe.SwipeRepository

import kotlinx.coroutines.launch

class SwipeViewModel(private val repository: SwipeRepository) : ViewModel() {
    private val _swipeResponse:MutableLiveData<Resource<AccountReportedResponse>> = MutableLiveData()

    val swipeResponse:LiveData<Resource<AccountReportedResponse>>
        get() = _swipeResponse

    /**
     * The swipe is handed to the repository unchanged. The returned Job lets a caller cancel or
     * join the request.
     */
    fun swipeAccount(user_id:String,swipe:SwipeModel) = viewModelScope.launch {
        val response = repository.swipeAccount(user_id,swipe)

        // This is assigned from viewModelScope, which runs on the main dispatcher. An observer
        // registered later still receives this last value.
        _swipeResponse.value = response
    }
}
