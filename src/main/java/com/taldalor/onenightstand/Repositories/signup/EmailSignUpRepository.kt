/*
 * Turns sign-up input into an EmailSignUpModel and submits it through the injected
 * EmailSignUpInterface, with the call run by safeApiCall so the caller receives a Resource of
 * EmailRegisterResponseModel.
 */
package com.taldalor.onenightstand.Repositories.signup

import com.taldalor.onenightstand.Models.AuthModels.ResponseModels.EmailRegisterResponseModel
import com.taldalor.onenightstand.Models.AuthModels.models.EmailModels.EmailSignUpModel
import com.taldalor.onenightstand.Network.Resource
import com.taldalor.onenightstand.Repositories.BaseRepository
import com.taldalor.onenightstand.Views.Auth.emailsignup.interfaces.emailsignup.EmailSignUpInterface

class EmailSignUpRepository(private val api: EmailSignUpInterface) : BaseRepository() {

    /**
     * Each argument fills one model field, method going to sd_account_sign_up_with; the model is
     * built inside the safeApiCall block, so each call makes a fresh one.
     */
    suspend fun emailRegister(
        email: String,
        password: String,
        phone: String,
        method: String
    ): Resource<EmailRegisterResponseModel> {

        return safeApiCall {

            val model = EmailSignUpModel()
            model.user_account_email_address = email
            model.user_account_password = password
            model.user_account_phone_number = phone
            model.sd_account_sign_up_with = method

            api.emailRegistration(model)
        }
    }



}
