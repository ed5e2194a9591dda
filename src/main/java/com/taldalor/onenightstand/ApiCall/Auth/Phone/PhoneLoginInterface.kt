/*
 * Retrofit endpoint for phone login: it posts an EmailLoginModel as JSON to the login path and
 * suspends until the reply is parsed into PhoneLoginResponse.
 */
package com.taldalor.onenightstand.ApiCall.Auth.Phone

import com.taldalor.onenightstand.Constants.EndPoints
import com.taldalor.onenightstand.Models.AuthModels.ResponseModels.PhoneLoginResponse
import com.taldalor.onenightstand.Models.AuthModels.models.EmailModels.EmailLoginModel
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface PhoneLoginInterface {

    @Headers("Content-Type: application/json")
    @POST(EndPoints.USER_LOGIN_INFORMATION)
    suspend fun phoneLogin(@Body body: EmailLoginModel): PhoneLoginResponse
}
