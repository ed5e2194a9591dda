/*
 * Gson body that holds only the status code of the device update answer.
 */
package com.taldalor.onenightstand.Models.DeviceModels

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UpdateDeviceInformationResponse(
    @SerializedName("status")
    @Expose
    var status: Int? = null
)
