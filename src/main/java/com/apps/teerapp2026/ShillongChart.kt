/*
 * Shows chart results for one game between two dates as a list. On creation the date fields
 * default to the first of the current month and today, and a fetch runs at once. The search
 * button, after checking that both fields are non-empty, and swipe-to-refresh both rerun that
 * fetch. Each fetch empties the list and POSTs the phone number, both dates and the game name from
 * the intent. It then fills the list with ShillongBid rows parsed from the "result" array of the
 * JSON answer.
 */
package com.apps.teerapp2026

import android.app.DatePickerDialog
import android.app.DatePickerDialog.OnDateSetListener
import android.content.SharedPreferences
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale

import kotlin.ReplaceWith

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ShillongChart : AppCompatActivity() {
    private lateinit var recyclerView: RecyclerView
    private lateinit var mAdapter: ChartShillongAdapter
    /**
     * Handed to the adapter at creation; every change to it happens in place here and is followed
     * by notifyDataSetChanged.
     */
    private val historyDataList = arrayListOf<ShillongBid>()
    var datepicker: DatePickerDialog? = null
    lateinit var edtStartDate: EditText
    lateinit var edtEndDate: EditText
    lateinit var btnSearch: TextView
    /**
     * Both dates are assigned in onCreate before the first fetch and are read by getParams when
     * each request body is built, so they must hold yyyy-MM-dd text by then.
     */
    lateinit var StartDate: String
    lateinit var EndDate: String
    private lateinit var swipeContainer: SwipeRefreshLayout

    lateinit var sharedPreferences: SharedPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shillong_chart)

        // Private preferences file from which getParams reads the "mobile" value; a missing entry
        // becomes an empty phone number.
        sharedPreferences = getSharedPreferences("myApp", MODE_PRIVATE)

        recyclerView = findViewById(R.id.recycler_view)
        mAdapter = ChartShillongAdapter(historyDataList)
        val mLayoutManager = LinearLayoutManager(applicationContext)
        recyclerView.layoutManager = mLayoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = mAdapter

        edtStartDate = findViewById(R.id.edtStartDate)
        edtEndDate = findViewById(R.id.edtEndDate)
        btnSearch = findViewById(R.id.btnSearch)

        // Opens a picker preset to today; the chosen day replaces the start field's text.
        edtStartDate.setOnClickListener {
            val calendar = Calendar.getInstance()
            val day = calendar[Calendar.DAY_OF_MONTH]
            val month = calendar[Calendar.MONTH]
            val year = calendar[Calendar.YEAR]

            datepicker = DatePickerDialog(
                this@ShillongChart,
                OnDateSetListener { view, year, month, day ->
                    val cal = Calendar.getInstance()
                    // Zeroing the time first clears the milliseconds, and the indexed set call
                    // then fixes year, month, day, hour 0, minute 0 and second 0, so the result is
                    // midnight of the chosen day.
                    cal.timeInMillis = 0
                    cal[year, month, day, 0, 0] = 0
                    val chosenDate = cal.time
                    // The picker's month is zero-based and Calendar takes it as is, so a picked
                    // value of 2 formats as month 03.
                    val format1 = SimpleDateFormat("yyyy-MM-dd")
                    edtStartDate.setText(format1.format(chosenDate))
                }, year, month, day
            )

            datepicker?.show()
        }

        // Same flow as the start field, but the chosen day goes into the end field.
        edtEndDate.setOnClickListener {
            val calendar = Calendar.getInstance()
            val day = calendar[Calendar.DAY_OF_MONTH]
            val month = calendar[Calendar.MONTH]
            val year = calendar[Calendar.YEAR]

            datepicker = DatePickerDialog(
                this@ShillongChart,
                OnDateSetListener { view, year, month, day ->
                    val cal = Calendar.getInstance()
                    cal.timeInMillis = 0
                    cal[year, month, day, 0, 0] = 0
                    val chosenDate = cal.time
                    val format1 = SimpleDateFormat("yyyy-MM-dd")
                    edtEndDate.setText(format1.format(chosenDate))
                }, year, month, day
            )

            datepicker?.show()
        }

        btnSearch.setOnClickListener {
            // The emptiness check uses the trimmed text, while the stored date is the field text
            // as typed.
            val StartingDate = edtStartDate.text.toString().trim { it <= ' ' }
            if (TextUtils.isEmpty(StartingDate))
            {
                edtStartDate.error = "Enter Valid Date!!"
                return@setOnClickListener
            } else {
                StartDate = edtStartDate.text.toString()
            }

            val EndingDate = edtEndDate.text.toString().trim { it <= ' ' }
            if (TextUtils.isEmpty(EndingDate))
            {
                edtEndDate.error = "Enter Valid Date!!"
                return@setOnClickListener
            } else {
                EndDate = edtEndDate.text.toString()
            }

            getAllBidHistory()
        }

        // Appending "01" to the year-month prefix gives the first day of the current month; the
        // end date is today.
        StartDate = SimpleDateFormat("yyyy-MM-", Locale.getDefault()).format(Date()) + "01"
        edtStartDate.setText(StartDate)
        EndDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        edtEndDate.setText(EndDate)
        // This fetch starts before swipeContainer is assigned below; the response listener still
        // finds it set because Volley delivers results on the main thread, which only happens
        // after onCreate returns.
        getAllBidHistory()

        swipeContainer = findViewById(R.id.swipeContainer)
        swipeContainer.setOnRefreshListener {
            // Refreshing drops any searched range and goes back to the default month-to-date
            // range.
            StartDate = SimpleDateFormat("yyyy-MM-", Locale.getDefault()).format(Date()) + "01"
            edtStartDate.setText(StartDate)
            EndDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
            edtEndDate.setText(EndDate)
            getAllBidHistory()
        }
        swipeContainer.setColorSchemeResources(
            android.R.color.holo_blue_bright,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light,
            android.R.color.holo_red_light
        )
    }

    /**
     * Clears the visible rows up front so stale results vanish while the request is in flight,
     * then sends one POST whose answer repopulates the list.
     */
    private fun getAllBidHistory() {
        historyDataList.clear()
        mAdapter.notifyDataSetChanged()

        // A new queue is created on every fetch rather than reused, and stopped once its answer or
        // error arrives.
        val queue: RequestQueue = Volley.newRequestQueue(applicationContext)

        val url = Config().GET_OTHER_CHART
        val stringRequest: StringRequest =
            object : StringRequest(
                Request.Method.POST, url,
                com.android.volley.Response.Listener { response: String ->
                    swipeContainer.isRefreshing = false
                    try {
                        //getting the whole json object from the response
                        val obj = JSONObject(response)
                        // Cleared again because two overlapping fetches could both append rows;
                        // notified at once, as an earlier fetch may have filled the list since.
                        historyDataList.clear()
                        mAdapter.notifyDataSetChanged()
                        // An empty result arrives as the text "[]"; the list then stays empty.
                        if (!obj.getString("result").equals("[]", ignoreCase = true)) {
                            val arr = JSONArray(obj.getString("result"))
                            Log.d("Response", "" + arr.length())
                            for (i in 0 until arr.length()) {
                                //getting chart row object from json array
                                val row = arr.getJSONObject(i)

                                val datas = ShillongBid()

                                datas.game_name = row.getString("game_name")
                                // The server's "fr" and "sr" values fill housing and ending;
                                // game_type, bid_id, number, points and win_points stay null for
                                // chart rows.
                                datas.housing = row.getString("fr")
                                datas.ending = row.getString("sr")
                                datas.date = row.getString("date")

                                historyDataList.add(datas)
                            }
                            mAdapter.notifyDataSetChanged()
                        }
                    } catch (e: JSONException) {
                        // A parse failure keeps whatever rows were added before it in the list.
                        e.printStackTrace()
                        mAdapter.notifyDataSetChanged()
                        Toast.makeText(this@ShillongChart, e.toString(), Toast.LENGTH_LONG).show()
                    }
                },
                com.android.volley.Response.ErrorListener {
                    swipeContainer.isRefreshing = false
                    // A network or server error leaves the list empty, since it was cleared when
                    // the fetch began.
                    Toast.makeText(this@ShillongChart, it.toString(), Toast.LENGTH_LONG).show()
                }) {

                /**
                 * passing the form body parameters
                 */
                override fun getParams(): Map<String, String> {
                    // Runs when Volley builds the body, so it sends whatever dates are stored at
                    // that moment rather than those at the time of the click.
                    val params = HashMap<String, String>()
                    val phone: String = sharedPreferences.getString("mobile", "")!!
                    params["phone_number"] = phone
                    params["date1"] = StartDate
                    params["date2"] = EndDate
                    // The activity must be started with a "gameName" extra, or the !! throws while
                    // the body is built.
                    params["game_name"] = intent.getStringExtra("gameName")!!
                    return params
                }

                override fun getBodyContentType(): String {
                    // Matches the form-encoded body that Volley builds from the map returned by
                    // getParams.
                    return "application/x-www-form-urlencoded; charset=UTF-8"
                }
            }
        // Each attempt may wait up to 60000 ms (60 s) before Volley retries with the default retry
        // count and backoff.
        stringRequest.retryPolicy = DefaultRetryPolicy(
            60000,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        // Stops this fetch's own queue once its single request finishes, on success or error, so
        // its worker threads do not linger.
        queue.addRequestFinishedListener<String> { queue.stop() }
        //adding request to the queue
        queue.add(stringRequest) }

    @Deprecated("Deprecated in Java", ReplaceWith("finish()"))
    override fun onBackPressed() {
        // Back simply closes this screen.
        finish()
    }
}
