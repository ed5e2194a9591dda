package com.zavadelivery.zavadelivery.AppUtils

import android.content.Context
import android.net.ConnectivityManager

/**
 * Tells whether the device has a connected network (Wi-Fi, mobile or any other), despite the
 * method's name.
 */
class InternetConnectionStatus(private val context: Context) {

    fun checkWiFi(): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }
}
