// Stand-in for Cloudinary's MediaManager (com.cloudinary:cloudinary-android): the real one runs each
// upload as background work and may be initialised once per process, while the host here makes a
// new application for every test. Uploads go as multipart to <upload_prefix>/v1_1/<cloud_name>/image/upload.
package com.cloudinary.android

import android.content.Context
import android.net.Uri

class MediaManager private constructor(internal val context: Context, internal val config: Map<String, Any>) {

    fun upload(uri: Uri?): UploadRequest = UploadRequest(this, uri)

    companion object {
        private var instance: MediaManager? = null

        /** Called at start-up, by the application; config keys cloud_name and upload_prefix. */
        @JvmStatic
        fun init(context: Context, config: Map<String, Any>) {
            instance = MediaManager(context.applicationContext, config)
        }

        @JvmStatic
        fun get(): MediaManager = instance ?: throw IllegalStateException("Must call init() before accessing Cloudinary.")
    }
}
