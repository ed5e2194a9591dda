// Stand-in for Cloudinary's ErrorInfo (see ../MediaManager.kt).
package com.cloudinary.android.callback

class ErrorInfo(val description: String) {
    override fun toString() = description
}
