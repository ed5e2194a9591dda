/*
 * Fetches the whole entertainment list through the repository and republishes the Resource result
 * as LiveData. Callers invoke getAllEntertainment and observe allEntertainmentResponse.
 */
package com.taldalor.onenightstand.Viewmodels.Hobbies

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.taldalor.onenightstand.Models.ProfileModels.Hobbies.AllEntertainmentModelResponse
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.Profile.Hobbies.AllEntertainmentRepository

import kotlinx.coroutines.launch

class AllEntertainmentViewModel(private val repository: AllEntertainmentRepository) : ViewModel() {

    /**
     * Only this class writes the mutable holder, and the public getter exposes it read-only.
     */
    private val _allEntertainmentResponse:
            MutableLiveData<Resource<AllEntertainmentModelResponse>> = MutableLiveData()
    val allEntertainmentResponse: LiveData<Resource<AllEntertainmentModelResponse>>
        get() = _allEntertainmentResponse

    /**
     * Each call starts a new coroutine, so overlapping calls each write the LiveData and the one
     * that finishes last is kept.
     */
    fun getAllEntertainment() = viewModelScope.launch {
        _allEntertainmentResponse.value = repository.getAllEntertainment()
    }

}
