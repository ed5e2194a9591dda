package com.taldalor.onenightstand.Network

import okhttp3.ResponseBody

/**
 * Result of one server call: the parsed body, or the failure with the HTTP code and error body
 * (both null when the request never got an answer).
 */
sealed class Resource<out T> {
    data class Success<out T>(val value: T) : Resource<T>()
    data class Failure(
        val isNetworkError: Boolean,
        val errorCode: Int?,
        val errorBody: ResponseBody?
    ) : Resource<Nothing>()
}
