// Stand-in for Play in-app update (com.google.android.play:app-update): the Play Store is a host
// absent here, so there is never an update.
package com.google.android.play.core.install.model

object AppUpdateType {
    const val IMMEDIATE = 1
}
