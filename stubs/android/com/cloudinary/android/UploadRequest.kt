// Stand-in for Cloudinary's UploadRequest (see MediaManager.kt): dispatch() uploads on a thread of
// its own and answers the callback on the main thread.
package com.cloudinary.android

import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.cloudinary.android.callback.ErrorInfo
import com.cloudinary.android.callback.UploadCallback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.util.UUID

class UploadRequest internal constructor(private val manager: MediaManager, private val uri: Uri?) {
    private val options = HashMap<String, Any>()
    private var callback: UploadCallback? = null

    fun option(name: String, value: Any): UploadRequest = apply { options[name] = value }

    fun callback(callback: UploadCallback): UploadRequest = apply { this.callback = callback }

    fun dispatch(): String {
        val requestId = UUID.randomUUID().toString()
        val main = Handler(Looper.getMainLooper())
        main.post { callback?.onStart(requestId) }
        Thread {
            try {
                val bytes = manager.context.contentResolver.openInputStream(uri!!)!!.use { it.readBytes() }
                val form = MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file", uri.lastPathSegment ?: "file", bytes.toRequestBody("application/octet-stream".toMediaType()))
                options.forEach { (name, value) -> form.addFormDataPart(name, value.toString()) }
                val prefix = manager.config["upload_prefix"] ?: "https://api.cloudinary.com"
                val url = "$prefix/v1_1/${manager.config["cloud_name"]}/image/upload"
                val body = OkHttpClient().newCall(Request.Builder().url(url).post(form.build()).build()).execute()
                    .use { if (it.isSuccessful) it.body!!.string() else throw IllegalStateException("upload answered ${it.code}") }
                val json = JSONObject(body)
                val result: MutableMap<Any?, Any?> = json.keys().asSequence().associateWithTo(HashMap()) { json.get(it) }
                main.post {
                    // Progress is reported only once, after the whole upload, with bytes equal to
                    // totalBytes, while the library reports it as the upload goes on.
                    callback?.onProgress(requestId, bytes.size.toLong(), bytes.size.toLong())
                    callback?.onSuccess(requestId, result)
                }
            } catch (e: Exception) {
                // Any failure goes straight to onError here, whereas the library may reschedule
                // the upload and call onReschedule.
                main.post { callback?.onError(requestId, ErrorInfo(e.toString())) }
            }
        }.start()
        return requestId
    }
}
