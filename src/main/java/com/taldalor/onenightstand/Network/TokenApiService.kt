/*
 * Builds a Retrofit proxy for an API interface at the server's base URL. Gson parses the bodies,
 * and an OkHttp client adds the token to each request.
 */
package com.taldalor.onenightstand.Network

import com.taldalor.onenightstand.Constants.EndPoints
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit client that sends the user's token as a bearer token on every request.
 */
class TokenApiService {

    fun <Api> getRetrofit(api: Class<Api>, token: String): Api {
        // The token is fixed when this client is built, so a changed token needs a new getRetrofit
        // call. header() replaces any Authorization value the request already had.
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build())
            }
            .build()
        return Retrofit.Builder()
            .baseUrl(EndPoints.SERVER_URI)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(api)
    }
}
