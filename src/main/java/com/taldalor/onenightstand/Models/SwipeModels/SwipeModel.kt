/*
 * Gson-mapped swipe flag; the nullable Boolean keeps absent, true and false as three distinct
 * states.
 */
package com.taldalor.onenightstand.Models.SwipeModels

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SwipeModel(
    @SerializedName("user_account_information_swipe_right")
    @Expose
    var user_account_information_swipe_right : Boolean? = null
)
