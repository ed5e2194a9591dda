/*
 * Checks a phone login code by sending an AccountVerificationModel to
 * PhoneLoginCodeVerificationInterface.checkPhoneCode through safeApiCall.
 */
package com.taldalor.onenightstand.Repositories.login.phone

import com.taldalor.onenightstand.ApiCall.Auth.Phone.PhoneLoginCodeVerificationInterface
import com.taldalor.onenightstand.Models.AuthModels.models.EmailModels.AccountVerificationModel
import com.taldalor.onenightstand.Repositories.BaseRepository

/**
 * The body type is AccountVerificationModel from the EmailModels package, not a phone-specific
 * model.
 */
class PhoneLoginCodeVerificationRepository(
    private val api: PhoneLoginCodeVerificationInterface
): BaseRepository(){
    //verify the phone login code
   suspend fun checkCode(body: AccountVerificationModel)=
       safeApiCall { api.checkPhoneCode(body) }
}
