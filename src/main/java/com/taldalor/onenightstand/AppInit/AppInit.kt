package com.taldalor.onenightstand.AppInit

import android.app.Application
import com.cloudinary.android.MediaManager

/**
 * Runs only when the manifest names it as the application class.
 */
class AppInit : Application(){

    override fun onCreate() {
        super.onCreate()
        // Photos uploads through MediaManager. The system property "onenightstand.server" points
        // its uploads at another host, as it does for EndPoints.
        val config = hashMapOf<String, Any>("cloud_name" to "YOUR_CLOUD_NAME")
        System.getProperty("onenightstand.server")?.let { config["upload_prefix"] = it }
        MediaManager.init(this, config)
    }
}
