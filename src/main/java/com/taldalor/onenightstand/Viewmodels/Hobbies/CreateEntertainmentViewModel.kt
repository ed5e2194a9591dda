/*
 * Submits a new entertainment entry through the repository and exposes the Resource reply as
 * LiveData. The screen calls createEntertainment with the model and observes
 * createEntertainmentResponse for the outcome.
 */
package com.taldalor.onenightstand.Viewmodels.Hobbies

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.taldalor.onenightstand.Models.ProfileModels.Hobbies.EntertainmentModel
import com.taldalor.onenightstand.Models.ProfileModels.Hobbies.EntertainmentResponse
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.Profile.Hobbies.CreateEntertainmentRepository

import kotlinx.coroutines.launch

class CreateEntertainmentViewModel(private val repository: CreateEntertainmentRepository) :
    ViewModel() {

    /**
     * LiveData keeps only the latest reply, and an observer that attaches later receives it again
     * right away.
     */
    private val _createEntertainmentResponse:
            MutableLiveData<Resource<EntertainmentResponse>> = MutableLiveData()
    val createEntertainmentResponse: LiveData<Resource<EntertainmentResponse>>
        get() = _createEntertainmentResponse

    /**
     * Assigning value is allowed here because viewModelScope runs on the main thread.
     */
    fun createEntertainment(body: EntertainmentModel) = viewModelScope.launch {
        _createEntertainmentResponse.value = repository.createEntertainment(body)
    }

}
