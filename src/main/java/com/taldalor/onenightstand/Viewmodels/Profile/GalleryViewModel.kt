/*
 * Submits gallery changes through the repository and posts the Resource-wrapped reply to a
 * LiveData that the UI observes.
 */
package com.taldalor.onenightstand.Viewmodels.Profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.taldalor.onenightstand.Models.ProfileModels.GalleryModel
import com.taldalor.onenightstand.Models.ProfileModels.GalleryResponse
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.Profile.GalleryRepository

import kotlinx.coroutines.launch

class GalleryViewModel(private val repository: GalleryRepository) : ViewModel() {

    private val _galleryResponse = MutableLiveData<Resource<GalleryResponse>>()
    val galleryResponse: LiveData<Resource<GalleryResponse>> = _galleryResponse

    fun updateGalleryInformation(model: GalleryModel) = viewModelScope.launch {
        // Assigning value instead of calling postValue works because viewModelScope runs on the
        // main thread, which LiveData requires for setValue.
        _galleryResponse.value = repository.updateGalleryInformation(model)
    }
}
