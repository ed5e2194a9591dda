/*
 * Reads an inactive-account reply's numeric status and message; either stays null when its key is
 * missing from the JSON.
 */
package com.taldalor.onenightstand.Models.ProfileModels

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class InactiveAccountResponse (
    @SerializedName("status")
    @Expose
    var status: Int? = null,
    @SerializedName("message")
    @Expose
    var message: String? = null)
