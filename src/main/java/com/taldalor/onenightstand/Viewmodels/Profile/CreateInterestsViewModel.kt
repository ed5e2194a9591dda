/*
 * Sends a new interest to the repository and publishes the Resource-wrapped reply as read-only
 * LiveData for observers to react to.
 */
package com.taldalor.onenightstand.Viewmodels.Profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.taldalor.onenightstand.Models.ProfileModels.InterestsModel
import com.taldalor.onenightstand.Models.ProfileModels.InterestsResponse
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.Profile.CreateInterestsRepository

import kotlinx.coroutines.launch

class CreateInterestsViewModel(private val repository: CreateInterestsRepository) : ViewModel() {

    private val _createInterestResponse = MutableLiveData<Resource<InterestsResponse>>()
    val createInterestResponse: LiveData<Resource<InterestsResponse>> = _createInterestResponse

    /**
     * Each call starts its own coroutine, so two quick calls can both be in flight, and whichever
     * finishes last overwrites the value observers see.
     */
    fun createInterest(body: InterestsModel) = viewModelScope.launch {
        _createInterestResponse.value = repository.createInterest(body)
    }
}
