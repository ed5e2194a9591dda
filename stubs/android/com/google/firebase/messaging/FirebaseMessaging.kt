// Stand-in for Firebase Cloud Messaging's token (com.google.firebase:firebase-messaging), a Google
// service: hands out a per-install token, a random UUID kept in the app's SharedPreferences.
package com.google.firebase.messaging

import android.content.Context
import android.content.SharedPreferences
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseMessaging private constructor(private val preferences: SharedPreferences) {

    fun getToken(): Task<String> {
        val token = preferences.getString("token", null)
            ?: UUID.randomUUID().toString().also { preferences.edit().putString("token", it).apply() }
        return Tasks.forResult(token)
    }

    // Callers use both forms, getToken() and token.
    val token: Task<String>
        @JvmName("token") get() = getToken()

    companion object {
        private var instance: FirebaseMessaging? = null

        /** Called once at start-up, by FirebaseInitProvider. */
        @JvmStatic
        fun init(context: Context) {
            instance = FirebaseMessaging(
                context.applicationContext.getSharedPreferences("FirebaseMessaging", Context.MODE_PRIVATE)
            )
        }

        @JvmStatic
        fun getInstance(): FirebaseMessaging =
            instance ?: throw IllegalStateException("FirebaseMessaging.init(context) was not called")
    }
}
