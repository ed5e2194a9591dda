package com.taldalor.onenightstand.Repositories

import com.taldalor.onenightstand.Network.Resource
import retrofit2.HttpException

/**
 * Wraps each server call: a body becomes Success, a non-2xx answer (thrown by Retrofit as
 * HttpException) or no answer at all becomes Failure.
 */
abstract class BaseRepository {

    suspend fun <T> safeApiCall(apiCall: suspend () -> T): Resource<T> {
        return try {
            Resource.Success(apiCall.invoke())
        } catch (throwable: Throwable) {
            when (throwable) {
                is HttpException -> Resource.Failure(false, throwable.code(), throwable.response()?.errorBody())
                else -> Resource.Failure(true, null, null)
            }
        }
    }
}
