package com.apps.teerapp2026

import android.content.Context
import android.os.Looper
import com.apps.teerapp2026.api.ApiServer
import org.json.JSONArray
import org.json.JSONObject
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The back-end stand-in for one test, with the app pointed at it.
 */
object TestServer {

    // Starts a server on the shipped data file, changed by edit (e.g. seeded users, a newer update).
    // Also installs Picasso's provider, as Android would from the manifest.
    fun start(edit: JSONObject.() -> Unit = {}): ApiServer {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        val data = JSONObject(File(ApiServer.DEFAULT_DATA).readText()).apply(edit)
        val file = File.createTempFile("data", ".json").apply { deleteOnExit(); writeText(data.toString()) }
        val server = ApiServer(file).start()
        System.setProperty("teerapp.baseUrl", server.baseUrl)
        System.setProperty("teerapp.imageUrl", server.imageUrl)
        System.setProperty("teerapp.updateUrl", server.updateUrl)
        return server
    }

    fun user(phone: String, password: String, wallet: Int = 0, status: String = "1"): JSONObject.() -> Unit = {
        put("users", JSONArray().put(JSONObject().put("name", "Asha").put("phone", phone)
            .put("password", password).put("wallet", wallet.toString()).put("status", status)))
    }

    fun signIn(phone: String, status: String = "1") {
        prefs().edit().putString("isLoggedIn", "1").putString("mobile", phone).putString("name", "Asha")
            .putString("status", status).commit()
    }

    fun prefs() = RuntimeEnvironment.getApplication().getSharedPreferences("myApp", Context.MODE_PRIVATE)

    // Runs the main looper, where Volley delivers, until condition holds; fails after 10 s.
    fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }
}
