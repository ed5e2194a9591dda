/*
 * Holds one gallery picture from JSON: its URL, the URL's id, and the id of the account that owns
 * it.
 */
package com.taldalor.onenightstand.Models.ProfileModels

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserAccountGalleryInformation(

    @Expose
    @SerializedName("id")
    var id: String? = null,

    @Expose
    @SerializedName("user_account_picture_url")
    var userAccountPictureUrl: String? = null,

    @Expose
    @SerializedName("user_account_picture_url_Id")
    var userAccountPictureUrlId: String? = null,

    @Expose
    @SerializedName("user_account_information_Id")
    var userAccountInformationId: String? = null


)
