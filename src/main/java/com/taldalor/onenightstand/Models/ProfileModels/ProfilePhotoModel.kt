/*
 * Holds one nullable string, oldPaths; by default Gson omits it from its output while it is null.
 */
package com.taldalor.onenightstand.Models.ProfileModels

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ProfilePhotoModel (
    @SerializedName("interest_Ids")
    @Expose
    var oldPaths: String? = null
)
