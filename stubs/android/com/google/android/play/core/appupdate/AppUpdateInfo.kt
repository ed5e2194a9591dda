// Stand-in for Play in-app update (com.google.android.play:app-update): the Play Store is a host
// absent here, so there is never an update.
package com.google.android.play.core.appupdate

import com.google.android.play.core.install.model.UpdateAvailability

class AppUpdateInfo internal constructor(private val updateAvailability: Int) {

    fun updateAvailability(): Int = updateAvailability

    fun isUpdateTypeAllowed(appUpdateType: Int): Boolean =
        updateAvailability == UpdateAvailability.UPDATE_AVAILABLE
}
