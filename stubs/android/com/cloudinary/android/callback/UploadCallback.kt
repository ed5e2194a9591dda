// Stand-in for Cloudinary's UploadCallback (see ../MediaManager.kt).
package com.cloudinary.android.callback

interface UploadCallback {
    fun onStart(requestId: String?)
    fun onProgress(requestId: String?, bytes: Long, totalBytes: Long)
    fun onSuccess(requestId: String?, resultData: MutableMap<Any?, Any?>?)
    fun onError(requestId: String?, error: ErrorInfo?)
    /**
     * This stub's UploadRequest never calls this, unlike the library when it reschedules an
     * upload.
     */
    fun onReschedule(requestId: String?, error: ErrorInfo?)
}
