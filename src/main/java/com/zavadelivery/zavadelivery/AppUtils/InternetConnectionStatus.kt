package com.zavadelivery.zavadelivery.AppUtils

import android.content.Context
import android.net.ConnectivityManager

/**
 * Tells whether the device has a connected network (Wi-Fi, mobile or any other).
 */
class InternetConnectionStatus(private val context: Context) {

    fun isConnected(): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }
}
