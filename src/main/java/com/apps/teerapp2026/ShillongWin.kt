/*
 * Shows the stored user's win history for a date range as a scrolling list. On creation both date
 * fields get defaults: the first day of the current month and today. Those dates and the saved
 * mobile number are posted to the server, and pull-to-refresh restores the same defaults and
 * fetches again. The date fields open pickers that write yyyy-MM-dd text, and the search button
 * copies that text into StartDate and EndDate before fetching. getAllBidHistory rebuilds
 * historyDataList from the JSON "result" array, and the adapter shares that same list instance.
 */
package com.apps.teerapp2026

import android.app.DatePickerDialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ShillongWin : AppCompatActivity() {
    private lateinit var recyclerView: RecyclerView
    /**
     * The adapter is built on this exact list object, so it is changed in place with clear and
     * add, each followed by notifyDataSetChanged, and never reassigned.
     */
    private var historyDataList: MutableList<ShillongBid> = mutableListOf()
    private lateinit var mAdapter: WinHistoryShillongAdapter
    var edtStartDate: EditText? = null
    var edtEndDate: EditText? = null
    var btnSearch: TextView? = null

    var datepicker: DatePickerDialog? = null
    /**
     * getParams reads these two values when Volley builds the request body, so they must be
     * non-null before getAllBidHistory runs.
     */
    var StartDate: String? = null
    var EndDate: String? = null
    var ivComingSoon: ImageView? = null
    var sharedPreferences: SharedPreferences? = null
    private lateinit var swipeContainer: SwipeRefreshLayout


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shillong_win)

        // The "mobile" value stored here is what getParams sends as phone_number.
        sharedPreferences = getSharedPreferences("myApp", Context.MODE_PRIVATE)
        recyclerView = findViewById(R.id.recycler_view)
        mAdapter = WinHistoryShillongAdapter(historyDataList)

        val layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(applicationContext)
        recyclerView.layoutManager = layoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = mAdapter

        edtStartDate = findViewById(R.id.edtStartDate)
        edtEndDate = findViewById(R.id.edtEndDate)
        btnSearch = findViewById(R.id.btnSearch)


        edtStartDate!!.setOnClickListener {
            val cldr = Calendar.getInstance()
            // The picker opens on today. Calendar.MONTH is zero-based, like the picker's month
            // argument, so it passes through unchanged.
            val day = cldr[Calendar.DAY_OF_MONTH]
            val month = cldr[Calendar.MONTH]
            val year = cldr[Calendar.YEAR]

            datepicker = DatePickerDialog(
                this@ShillongWin,
                DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->

                    val calendar: Calendar = Calendar.getInstance()
                    // Clearing the millis first and then setting year, month, day, hour, minute
                    // and second leaves a midnight time with no leftover seconds or milliseconds.
                    // For example, monthOfYear 2 and dayOfMonth 5 format as "-03-05".
                    calendar.timeInMillis = 0
                    calendar[year, monthOfYear, dayOfMonth, 0, 0] = 0
                    val chosenDate: Date = calendar.time

                    // This is the same pattern used for the default end date, so picked and
                    // default values have one shape.
                    val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd")
                    val selectedDate: String = dateFormat.format(chosenDate)


                    edtStartDate!!.setText(selectedDate)


                }, year, month, day
            )

            datepicker!!.show()
        }

        // This mirrors the start picker but writes to the end field. Both reuse the datepicker
        // field, which holds only the last dialog shown.
        edtEndDate!!.setOnClickListener {
            val cldr = Calendar.getInstance()
            val day = cldr[Calendar.DAY_OF_MONTH]
            val month = cldr[Calendar.MONTH]
            val year = cldr[Calendar.YEAR]

            datepicker = DatePickerDialog(
                this@ShillongWin,
                DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->

                    val calendar: Calendar = Calendar.getInstance()
                    calendar.timeInMillis = 0
                    calendar[year, monthOfYear, dayOfMonth, 0, 0] = 0
                    val chosenDate: Date = calendar.time

                    val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd")
                    val selectedDate: String = dateFormat.format(chosenDate)


                    edtEndDate!!.setText(selectedDate)


                }, year, month, day
            )

            datepicker!!.show()
        }

        btnSearch!!.setOnClickListener {
            // The trim removes every character up to the space, including control characters. Only
            // emptiness is checked, and a blank field shows an error and stops without fetching.
            if (TextUtils.isEmpty(edtStartDate!!.text.toString().trim { it <= ' ' })) {
                edtStartDate!!.error = "Enter Valid Date!!"
                return@setOnClickListener
            }
            // The untrimmed field text is what gets sent.
            StartDate = edtStartDate!!.text.toString()

            if (TextUtils.isEmpty(edtEndDate!!.text.toString().trim { it <= ' ' })) {
                edtEndDate!!.error = "Enter Valid Date!!"
                return@setOnClickListener
            }
            EndDate = edtEndDate!!.text.toString()

            getAllBidHistory()
        }

        // The pattern "yyyy-MM-" plus "01" gives the first of the current month; in month 07, for
        // example, it ends in "-07-01".
        StartDate = SimpleDateFormat("yyyy-MM-", Locale.getDefault()).format(Date()) + "01"
        edtStartDate!!.setText(StartDate)

        EndDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        edtEndDate!!.setText(EndDate)

        // This is the first fetch, made as soon as the screen opens.
        getAllBidHistory()

        swipeContainer = findViewById(R.id.swipeContainer)
        // A refresh discards any searched range and returns to the month-to-date defaults.
        swipeContainer.setOnRefreshListener {
            StartDate = SimpleDateFormat("yyyy-MM-", Locale.getDefault()).format(Date()) + "01"
            edtStartDate!!.setText(StartDate)

            EndDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
            edtEndDate!!.setText(EndDate)

            getAllBidHistory()
        }

        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light,
            android.R.color.holo_red_light)
    }

    /**
     * Clears the list, posts the phone number and the date range, then fills the list from the
     * response's "result" array.
     */
    private fun getAllBidHistory() {
        historyDataList.clear()
        mAdapter.notifyDataSetChanged()
        // Each fetch has its own queue, stopped once its answer or error arrives.
        val queue = Volley.newRequestQueue(applicationContext)
        val url: String = Config().GET_OTHER_WINS

        val stringRequest: StringRequest = object : StringRequest(
            Method.POST, url,
            Response.Listener { response ->
                Log.d("Response", response)
                // The refresh spinner is stopped here whether or not the parse succeeds; the error
                // listener stops it as well.
                swipeContainer.isRefreshing = false

                try {
                    val mainObj = JSONObject(response)
                    // Cleared again so results from overlapping requests, such as a search during
                    // a refresh, do not pile up in the list; notified at once, as an earlier
                    // request may have filled it since.
                    historyDataList.clear()
                    mAdapter.notifyDataSetChanged()
                    // "result" is read as a string and compared with "[]"; an empty array leaves
                    // the list empty. Otherwise the same string is parsed again as a JSONArray,
                    // and a non-array value lands in the catch.
                    if (!mainObj.getString("result").equals("[]", ignoreCase = true)) {
                        val jsonArray = JSONArray(mainObj.getString("result"))
                        Log.d("Response", jsonArray.length().toString() + "")
                        for (i in 0 until jsonArray.length()) {
                            val row: JSONObject = jsonArray.getJSONObject(i)
                            val historyData = ShillongBid()
                            // getString throws if any key is missing. The loop then stops, and
                            // rows already added stay in the list.
                            historyData.bid_id = row.getString("bid_id")
                            historyData.game_name = row.getString("game_name")
                            historyData.game_type = row.getString("game_type")
                            historyData.housing = row.getString("housing")
                            historyData.ending = row.getString("ending")
                            historyData.number = row.getString("number")
                            // The server keys differ from the field names here: points_action
                            // becomes points, and winning_points becomes win_points.
                            historyData.points = row.getString("points_action")
                            historyData.win_points = row.getString("winning_points")
                            historyData.date = row.getString("date")

                            historyDataList.add(historyData)

                        }
                        mAdapter.notifyDataSetChanged()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    // The notify shows any rows added before the failing one.
                    mAdapter.notifyDataSetChanged()
                    Toast.makeText(this@ShillongWin, e.toString(), Toast.LENGTH_LONG).show()
                }
            },
            Response.ErrorListener { error ->
                swipeContainer.isRefreshing = false
                Toast.makeText(this@ShillongWin, error.toString(), Toast.LENGTH_LONG).show()
            }) {
            // A form-encoded body makes Volley send the getParams map as key=value pairs.
            override fun getBodyContentType(): String {
                return "application/x-www-form-urlencoded; charset=UTF-8"
            }

            override fun getParams(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()

                // An empty string is sent when no mobile number has been saved.
                val userId = sharedPreferences!!.getString("mobile", "")!!
                params["phone_number"] = userId
                params["date1"] = StartDate!!
                params["date2"] = EndDate!!

                Log.d("ddddddddd", params.toString())
                return params
            }
        }

        // Each attempt gets a 60000 ms timeout, with Volley's default retry count and backoff.
        stringRequest.retryPolicy = DefaultRetryPolicy(
            60000,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        // This listener is registered before the add, so it fires when this request finishes,
        // whether it succeeds, fails or is cancelled, and then stops the queue made for it.
        queue.addRequestFinishedListener<String> { queue.stop() }
        queue.add(stringRequest)
    }

    /**
     * Back closes this screen directly with finish.
     */
    override fun onBackPressed() {
        finish()
    }

}
