/*
 * Wraps one device token string under the key user_account_device_token_information for Gson. It
 * stays null when unset.
 */
package com.taldalor.onenightstand.Models.DeviceModels

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UpdateDeviceInformationModel(

    @SerializedName("user_account_device_token_information")
    @Expose
    var user_account_device_token_information: String? = null

)
