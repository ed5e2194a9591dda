package com.taldalor.onenightstand.AppInit

import android.app.Application

/**
 * Runs only when the manifest names it as the application class.
 */
class AppInit : Application(){

    override fun onCreate() {
        super.onCreate()
    }
}
