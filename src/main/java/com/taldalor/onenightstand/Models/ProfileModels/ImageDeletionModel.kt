/*
 * Holds the single result string from an image deletion reply, or null if the key is absent.
 */
package com.taldalor.onenightstand.Models.ProfileModels

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ImageDeletionModel (
    @SerializedName("result")
    @Expose
    var result: String? = null)
