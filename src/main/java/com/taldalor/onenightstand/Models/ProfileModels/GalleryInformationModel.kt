/*
 * Holds one gallery media entry's URL, its id and its media type as nullable strings, which Gson
 * fills from the snake_case keys named in @SerializedName.
 */
package com.taldalor.onenightstand.Models.ProfileModels

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GalleryInformationModel (
    @SerializedName("user_account_media_url")
    @Expose
    var user_account_media_url: String? = null,
    @SerializedName("user_account_media_url_Id")
    @Expose
    var user_account_media_url_Id: String? = null,
    @SerializedName("user_account_media_type")
    @Expose
    var user_account_media_type: String? = null)
