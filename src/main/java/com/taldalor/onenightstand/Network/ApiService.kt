package com.taldalor.onenightstand.Network

import com.taldalor.onenightstand.Constants.EndPoints
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit client without a token, for the calls made before login.
 */
class ApiService {

    fun <Api> getRetrofit(api: Class<Api>): Api {
        return Retrofit.Builder()
            .baseUrl(EndPoints.SERVER_URI)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(api)
    }
}
