/*
 * Retrofit endpoint that sends an UpdateDeviceInformationModel to the create-or-update device path
 * and returns the parsed UpdateDeviceInformationResponse.
 */
package com.taldalor.onenightstand.ApiCall.DeviceInformation

import com.taldalor.onenightstand.Constants.EndPoints
import com.taldalor.onenightstand.Models.DeviceModels.UpdateDeviceInformationModel
import com.taldalor.onenightstand.Models.DeviceModels.UpdateDeviceInformationResponse
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface UpdateDeviceInformationInterface {

    @Headers("Content-Type: application/json")
    @POST(EndPoints.CREATE_UPDATE_DEVICE_INFORMATION)
    suspend fun createUpdateDeviceInformation(@Body body: UpdateDeviceInformationModel): UpdateDeviceInformationResponse
}
