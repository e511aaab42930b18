/*
 * Fetches the game list with a Volley POST that carries no parameters and shows it in a
 * RecyclerView. The response's "result" array is copied field by field into GameData objects. The
 * adapter and layout manager are attached only after the whole array has been parsed. A network
 * error shows a toast, while malformed JSON is only printed.
 */
package com.apps.teerapp2026

import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import org.json.JSONException
import org.json.JSONObject

class RapidGame : AppCompatActivity() {
    lateinit var rvMain : RecyclerView
    /**
     * Stays null until the first response parses; each later response replaces it.
     */
    var list: List<GameData>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rapid_game)
        rvMain = findViewById(R.id.recycler_view)

        getGames()
    }
    private fun getGames() {
        val url: String = Config().GAMES_API
        val stringRequest: StringRequest =
            object : StringRequest(Request.Method.POST, url,
                Response.Listener { s ->
                    Log.d("gameList", s!!)
                    try {
                        val jsonObject = JSONObject(s)
                        val jsonArray = jsonObject.getJSONArray("result")
                        // A new list is started for every response, so earlier results never mix
                        // in.
                        list = ArrayList<GameData>()

                        for (i in 0..<jsonArray.length()) {
                            val innerObject = jsonArray.getJSONObject(i)
                            val gameData = GameData()
                            // optString returns an empty string for a missing key, so a record
                            // with absent fields still becomes a GameData.
                            gameData.gameName = innerObject.optString("games_name")
                            gameData.frOpenTime = innerObject.optString("fr_open_time")
                            gameData.frCloseTime = innerObject.optString("fr_close_time")
                            gameData.srOpenTime = innerObject.optString("sr_open_time")
                            gameData.srCloseTime = innerObject.optString("sr_close_time")
                            gameData.srResult = innerObject.optString("sr_result")
                            gameData.frResult = innerObject.optString("fr_result")
                            gameData.gameStatus = innerObject.optString("game_status")
                            (list as ArrayList<GameData>).add(gameData)
                        }

                        // Reached only if the whole array parsed; a JSONException on any element
                        // leaves the RecyclerView without an adapter.
                        val gameAdapter = GameDataAdapter(list!!, this@RapidGame)
                        rvMain.adapter = gameAdapter
                        rvMain.layoutManager = LinearLayoutManager(this@RapidGame)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }, Response.ErrorListener { volleyError ->
                    Toast.makeText(
                        applicationContext,
                        "error$volleyError",
                        Toast.LENGTH_LONG
                    ).show()
                }) {
                // The POST body is empty, since the map has no entries.
                override fun getParams(): MutableMap<String?, String?> {
                    val params: MutableMap<String?, String?> = HashMap()
                    return params
                }
            }
        // Every call builds a fresh request queue bound to this activity.
        val requestQueue = Volley.newRequestQueue(this@RapidGame)
        requestQueue.add(stringRequest)
    }
}
