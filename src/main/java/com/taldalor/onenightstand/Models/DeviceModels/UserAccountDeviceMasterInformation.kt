/*
 * Gson record that pairs a device token with an id and an account id.
 */
package com.taldalor.onenightstand.Models.DeviceModels

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The property user_account_information_Id reads and writes the JSON key
 * user_account_master_information_Id, so renaming the property leaves the wire name unchanged.
 */
class UserAccountDeviceMasterInformation(
    @SerializedName("id")
    @Expose
    var id: String? = null,

    @SerializedName("user_account_device_token_information")
    @Expose
    var user_account_device_token_information: String? = null,

    @SerializedName("user_account_master_information_Id")
    @Expose
    var user_account_information_Id: String? = null
)
