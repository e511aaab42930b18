/*
 * Fetches the game rates with a POST and turns each element of the reply's "result" array into a
 * ShillongRateModel with its id, game name and rate. The rates are shown through a RecyclerView
 * adapter built over the same list. Because the adapter keeps a reference to rateModelList, the
 * list is refilled in place and then announced with notifyDataSetChanged.
 */
package com.apps.teerapp2026

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import org.json.JSONException
import org.json.JSONObject

/**
 * Screen listing each game's rate from the rates endpoint.
 */
class ShillongRate : AppCompatActivity() {
    private lateinit var recyclerView: RecyclerView
    /**
     * Shared with mAdapter, so it must stay the same instance or the adapter would not see new
     * rows.
     */
    private val rateModelList: MutableList<ShillongRateModel?> = ArrayList()
    private lateinit var mAdapter: ShillongRateAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shillong_rate)
        recyclerView = findViewById(R.id.recycler_view)
        mAdapter = ShillongRateAdapter(rateModelList)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        getRates()
    }

    private fun getRates() {
        val request = StringRequest(Request.Method.POST, Config().GET_SHILLONG_RATES,
            Response.Listener { response ->
                Log.d("rates", response)
                try {
                    val jsonArray = JSONObject(response).getJSONArray("result")
                    // Cleared first, so a second fetch replaces the rows instead of appending
                    // duplicates.
                    rateModelList.clear()
                    for (i in 0 until jsonArray.length()) {
                        val jsonObject = jsonArray.getJSONObject(i)
                        val rate = ShillongRateModel()
                        // optString turns a missing key into an empty string rather than an error.
                        rate.id = jsonObject.optString("id")
                        rate.gameName = jsonObject.optString("game_name")
                        rate.rate = jsonObject.optString("rate")
                        rateModelList.add(rate)
                    }
                    mAdapter.notifyDataSetChanged()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }, Response.ErrorListener { })
        Volley.newRequestQueue(this).add(request)
    }
}
