/*
 * Holds a user's country, state and city as nullable strings that Gson binds by the serialized key
 * names; an absent key leaves its field null.
 */
package com.taldalor.onenightstand.Models.UserLocation

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserLocationModel (

    @SerializedName("user_account_location_country")
    @Expose
    public var user_account_location_country : String? = null,
    @SerializedName("user_account_location_state")
    @Expose
    public var user_account_location_state : String? = null,
    @SerializedName("user_account_location_city")
    @Expose
    public var user_account_location_city : String? = null,

)
