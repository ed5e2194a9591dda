// Stand-in for Play in-app update (com.google.android.play:app-update): the Play Store is a host
// absent here, so there is never an update.
package com.google.android.play.core.appupdate

import android.content.Context

object AppUpdateManagerFactory {
    @JvmStatic
    fun create(context: Context): AppUpdateManager = AppUpdateManager()
}
