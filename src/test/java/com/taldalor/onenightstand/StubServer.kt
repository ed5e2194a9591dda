package com.taldalor.onenightstand

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.UUID
import javax.imageio.ImageIO

/**
 * The backend stand-in in stubs/server, started once per test JVM, and what it holds: the outbox
 * of codes it "sent", its state, and accounts made in one call.
 */
object StubServer {
    /** The app's setting, which the build gives every test JVM. */
    val URL: String = System.getProperty("onenightstand.server")
    private val http = OkHttpClient()

    @Synchronized
    fun start() {
        if (answers()) return
        val dir = File(System.getProperty("user.dir"))
        val process = ProcessBuilder("node", "stubs/server/server.js").directory(dir)
            .also { it.environment()["PORT"] = URL.substringAfterLast(":") }
            .redirectErrorStream(true).redirectOutput(File(dir, "target/stub-server.log")).start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val end = System.currentTimeMillis() + 15_000
        while (!answers()) {
            check(process.isAlive && System.currentTimeMillis() < end) { "stubs/server did not start" }
            Thread.sleep(100)
        }
    }

    private fun answers() = try { get("/_stub/outbox"); true } catch (e: Exception) { false }

    private fun get(path: String) =
        http.newCall(Request.Builder().url(URL + path).build()).execute().use { it.body!!.string() }

    fun outbox() = JSONArray(get("/_stub/outbox"))

    /** The newest code sent to this e-mail address or phone number. */
    fun lastCode(to: String): String {
        val box = outbox()
        for (i in box.length() - 1 downTo 0) if (box.getJSONObject(i).getString("to") == to) return box.getJSONObject(i).getString("code")
        throw AssertionError("no code sent to $to")
    }

    fun state() = JSONObject(get("/_stub/state"))

    fun account(id: String): JSONObject {
        val accounts = state().getJSONArray("accounts")
        for (i in 0 until accounts.length()) if (accounts.getJSONObject(i).getString("id") == id) return accounts.getJSONObject(i)
        throw AssertionError("no account $id")
    }

    /** A verified account with the given fields; answers {id, token, refreshToken}. */
    fun createUser(fields: JSONObject): JSONObject {
        val body = fields.toString().toRequestBody("application/json".toMediaType())
        return http.newCall(Request.Builder().url("$URL/_stub/users").post(body).build()).execute()
            .use { JSONObject(it.body!!.string()) }
    }

    /** A picture uploaded as Photos uploads one; answers its address on the stand-in. */
    fun picture(): String {
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        val form = MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("file", "picture.png", png.toRequestBody("image/png".toMediaType())).build()
        return http.newCall(Request.Builder().url("$URL/v1_1/test/image/upload").post(form).build()).execute()
            .use { JSONObject(it.body!!.string()).getString("secure_url") }
    }

    fun uniqueEmail() = "u" + UUID.randomUUID().toString().take(8) + "@example.com"
}
