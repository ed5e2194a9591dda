/*
 * Retrofit endpoint that posts an AccountVerificationModel as JSON to the account-verification
 * path and returns the parsed EmailLoginResponse; being suspend, it must be called from a
 * coroutine.
 */
package com.taldalor.onenightstand.ApiCall.Auth.Phone

import com.taldalor.onenightstand.Constants.EndPoints
import com.taldalor.onenightstand.Models.AuthModels.ResponseModels.EmailLoginResponse
import com.taldalor.onenightstand.Models.AuthModels.models.EmailModels.AccountVerificationModel
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface PhoneLoginCodeVerificationInterface {

    @Headers("Content-Type: application/json")
    @POST(EndPoints.USER_ACCOUNT_VERIFICATION_INFORMATION)
    suspend fun checkPhoneCode(@Body body: AccountVerificationModel): EmailLoginResponse
}
