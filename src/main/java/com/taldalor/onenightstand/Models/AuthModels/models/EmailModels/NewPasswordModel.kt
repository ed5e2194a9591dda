/*
 * Wraps a single password under the key user_account_password as a one-key JSON body.
 */
package com.taldalor.onenightstand.Models.AuthModels.models.EmailModels

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NewPasswordModel(@Expose @SerializedName("user_account_password") var user_account_password: String? = null)
