/*
 * Forwards an UpdateDeviceInformationModel to the injected API interface and returns the API's
 * UpdateDeviceInformationResponse wrapped in a Resource.
 */
package com.taldalor.onenightstand.Repositories.DeviceInformation

import com.taldalor.onenightstand.ApiCall.DeviceInformation.UpdateDeviceInformationInterface
import com.taldalor.onenightstand.Models.DeviceModels.UpdateDeviceInformationModel
import com.taldalor.onenightstand.Models.DeviceModels.UpdateDeviceInformationResponse
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.BaseRepository

class UpdateDeviceInformationRepository (
    private val api: UpdateDeviceInformationInterface
) : BaseRepository() {
    suspend fun updateDeviceInformation(body: UpdateDeviceInformationModel): Resource<UpdateDeviceInformationResponse> {
        // The API call runs inside safeApiCall's block, so the caller receives the Resource built
        // by BaseRepository rather than the raw response; body is passed on unchanged.
        return safeApiCall {
            api.createUpdateDeviceInformation(body)
        }
    }
}
