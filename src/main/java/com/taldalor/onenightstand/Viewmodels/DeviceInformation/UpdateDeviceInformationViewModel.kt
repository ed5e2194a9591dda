/*
 * Forwards a device-information body to the repository and publishes the wrapped response. The UI
 * observes deviceInformation and calls updateDeviceInformation, and the result arrives later
 * through LiveData, not as a return value.
 */
package com.taldalor.onenightstand.Viewmodels.DeviceInformation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.taldalor.onenightstand.Models.DeviceModels.UpdateDeviceInformationModel
import com.taldalor.onenightstand.Models.DeviceModels.UpdateDeviceInformationResponse
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.DeviceInformation.UpdateDeviceInformationRepository

import kotlinx.coroutines.launch

class UpdateDeviceInformationViewModel(private val repository:UpdateDeviceInformationRepository):ViewModel() {
    private val _deviceInformationResponse =
        MutableLiveData<Resource<UpdateDeviceInformationResponse>>()
    val deviceInformation
        : LiveData<Resource<UpdateDeviceInformationResponse>>
        get() = _deviceInformationResponse

    /**
     * Returns the launched Job, which is cancelled when the ViewModel is cleared, so a request
     * still pending at that point sets no value.
     */
    fun updateDeviceInformation(body: UpdateDeviceInformationModel) = viewModelScope.launch {
            _deviceInformationResponse.value = repository.updateDeviceInformation(body)

    }
}
