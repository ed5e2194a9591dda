package com.taldalor.onenightstand

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Driving the app's real screens under Robolectric, with every wait bounded. */
object Screens {

    /** Runs the main looper (advancing its clock) until the condition holds. */
    fun waitFor(what: String, timeoutMs: Long = 15_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** Waits for the app to start one of its activities and answers the intent. */
    fun nextIntent(timeoutMs: Long = 15_000): Intent {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: Intent? = null
        waitFor("an activity to start", timeoutMs) {
            // Skips what is no screen of the app, e.g. the system's permission request.
            do { intent = app.nextStartedActivity } while (intent != null && intent!!.component == null)
            intent != null
        }
        return intent!!
    }

    /** Waits for the app to start an activity and starts it as Android would. */
    fun nextActivity(timeoutMs: Long = 15_000): Activity {
        val intent = nextIntent(timeoutMs)
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    fun prefs(name: String): SharedPreferences = RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE)

    /** The session a login leaves behind, for an account made by StubServer.createUser; answers it. */
    fun signIn(user: JSONObject): JSONObject {
        prefs("User").edit().putString("token", user.getString("token")).putString("refreshToken", user.getString("refreshToken"))
            .putString("UserId", user.getString("id")).putBoolean("loggedIn", true).commit()
        prefs("walkthrough").edit().putBoolean("status", true).commit()
        return user
    }

    /** The user allows location, and the device has a fix (in Nairobi). */
    fun allowLocation() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = -1.2921; longitude = 36.8219; time = System.currentTimeMillis() }
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
    }

    /** The fragment a nav host shows now. */
    fun AppCompatActivity.shown(hostId: Int): Fragment? =
        (supportFragmentManager.findFragmentById(hostId) as NavHostFragment).childFragmentManager.primaryNavigationFragment

    /** The texts, hints and ids of the visible views, one per line. */
    fun describe(activity: Activity): String {
        val lines = ArrayList<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            val id = if (v.id > 0) try { v.resources.getResourceEntryName(v.id) } catch (e: Exception) { null } else null
            if (v is TextView) {
                val text = v.text?.toString().orEmpty()
                val hint = if (v is EditText) v.hint?.toString().orEmpty() else ""
                if (text.isNotBlank() || hint.isNotBlank()) lines.add("  [${id ?: v.javaClass.simpleName}] $text" + if (hint.isNotBlank()) " (hint: $hint)" else "")
            }
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        return activity.javaClass.simpleName + "\n" + lines.joinToString("\n")
    }

    inline fun <reified T : View> Activity.view(id: Int): T = findViewById<T>(id)
        ?: throw AssertionError("${javaClass.simpleName} shows no ${resources.getResourceEntryName(id)}")
}
