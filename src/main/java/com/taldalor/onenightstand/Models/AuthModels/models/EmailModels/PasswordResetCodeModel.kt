/*
 * Wraps a single password reset code as a one-key JSON body, with no @Expose annotation.
 */
package com.taldalor.onenightstand.Models.AuthModels.models.EmailModels

import com.google.gson.annotations.SerializedName

class PasswordResetCodeModel(@SerializedName("user_account_password_reset_code") var user_account_password_reset_code: String? = null)
