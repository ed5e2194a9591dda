/*
 * Status and message of a profile photo reply; status is a boxed Int, so a missing value reads as
 * null, not zero.
 */
package com.taldalor.onenightstand.Models.ProfileModels

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ProfilePhotoResponse (
    @SerializedName("status")
    @Expose
    var status: Int? = null,
    @SerializedName("message")
    @Expose
    var message: String? = null)
