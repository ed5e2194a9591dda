/*
 * Gallery entries arrive as one JSON array; if the key is absent, the empty default list stays in
 * place instead of null.
 */
package com.taldalor.onenightstand.Models.ProfileModels

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class GalleryModel (
    @SerializedName("user_gallery_information")
    @Expose
    var userGalleryInformation: ArrayList<GalleryInformationModel> = ArrayList()
)
