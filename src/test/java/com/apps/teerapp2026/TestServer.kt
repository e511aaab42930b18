package com.apps.teerapp2026

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.apps.teerapp2026.api.ApiServer
import org.json.JSONArray
import org.json.JSONObject
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * The back-end stand-in for one test, with the app pointed at it.
 */
object TestServer {

    // Starts a server on the shipped data file, changed by edit (e.g. seeded users, a newer update).
    // Also installs Picasso's provider, as Android would from the manifest.
    fun start(edit: JSONObject.() -> Unit = {}): ApiServer {
        // Picasso needs its provider installed before any activity loads an image.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // The edit is applied to a fresh copy each time, so the shipped file never changes.
        val data = JSONObject(File(ApiServer.DEFAULT_DATA).readText()).apply(edit)
        val file = File.createTempFile("data", ".json").apply { deleteOnExit(); writeText(data.toString()) }
        val server = ApiServer(file).start()
        // The app finds the server through these properties. Each start overwrites them, so the
        // latest server wins.
        System.setProperty("teerapp.baseUrl", server.baseUrl)
        System.setProperty("teerapp.imageUrl", server.imageUrl)
        System.setProperty("teerapp.updateUrl", server.updateUrl)
        return server
    }

    /**
     * Returns an edit that replaces the whole users array with this one user. The wallet is stored
     * as a string.
     */
    fun user(phone: String, password: String, wallet: Int = 0, status: String = "1"): JSONObject.() -> Unit = {
        put("users", JSONArray().put(JSONObject().put("name", "Asha").put("phone", phone)
            .put("password", password).put("wallet", wallet.toString()).put("status", status)))
    }

    fun signIn(phone: String, status: String = "1") {
        // The keys the app keeps for a signed-in user. commit writes them before an activity is
        // built.
        prefs().edit().putString("isLoggedIn", "1").putString("mobile", phone).putString("name", "Asha")
            .putString("status", status).commit()
    }

    fun prefs() = RuntimeEnvironment.getApplication().getSharedPreferences("myApp", Context.MODE_PRIVATE)

    // Runs the main looper, where Volley delivers, until condition holds; fails after 10 s.
    fun idleUntil(condition: () -> Boolean) {
        // A wall-clock deadline, because the server answers on other threads in real time.
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            // Delivers whatever has been posted to the main looper before the condition is
            // checked.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            // Throws IllegalStateException "timed out" once the 10 s have passed.
            check(System.currentTimeMillis() < end) { "timed out" }
            // A short pause gives the network threads time to progress.
            Thread.sleep(20)
        }
    }

    // Posts a form to one endpoint of the server, as a test's own setup or check.
    fun post(server: ApiServer, endpoint: String, vararg params: Pair<String, String>): JSONObject {
        val conn = URL(server.baseUrl + endpoint).openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        // Values are URL-encoded but keys are not, so keys must be plain.
        conn.outputStream.use { out ->
            out.write(params.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second, "UTF-8") }.toByteArray())
        }
        // Throws on an HTTP error status rather than returning a body.
        return JSONObject(conn.inputStream.bufferedReader().readText())
    }

    // The visible texts of each row a RecyclerView's adapter makes, one string a row.
    fun rows(list: RecyclerView): List<String> {
        val adapter = list.adapter!!
        return (0 until adapter.itemCount).map { i ->
            val holder = adapter.createViewHolder(list, adapter.getItemViewType(i))
            // The cast lets bindViewHolder take a holder from an adapter whose type is unknown
            // here.
            @Suppress("UNCHECKED_CAST")
            (adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(holder, i)
            texts(holder.itemView).joinToString(" | ")
        }
    }

    /**
     * Depth-first, children in order. A hidden view drops along with its children, and Button
     * counts as a TextView.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
