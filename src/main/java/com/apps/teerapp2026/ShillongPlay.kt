/*
 * Shows a scrolling list of bids for the stored phone number over a date range, fetched by form
 * POST and parsed into ShillongBid rows. On opening, and on every swipe-to-refresh, the range is
 * reset to the first day of the current month through today and fetched at once. The search button
 * instead fetches whatever both date fields hold, once neither is blank. Date pickers write
 * yyyy-MM-dd text into the fields, and startDate and endDate carry the range into getParams when
 * the request is built. historyDataList is the one list shared by the adapter and the response
 * handler, so each change to it is followed by notifyDataSetChanged.
 */
package com.apps.teerapp2026

import android.app.DatePickerDialog
import android.content.SharedPreferences
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.WindowManager
import android.widget.EditText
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
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale

class ShillongPlay : AppCompatActivity() {
    private var recyclerView: RecyclerView? = null
    private var mAdapter: BidHistoryShillongAdapter? = null
    var sharedPreferences: SharedPreferences? = null
    private var swipeContainer: SwipeRefreshLayout? = null
    var startDate: String? = null
    var endDate: String? = null
    /**
     * The adapter is given this same instance, so it is cleared and refilled in place; assigning a
     * new list would leave the adapter showing the old one.
     */
    private val historyDataList: MutableList<ShillongBid> = ArrayList()
    var edtStartDate: EditText? = null
    var edtEndDate: EditText? = null
    var btnSearch: TextView? = null
    var datepicker: DatePickerDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps this window's content out of screenshots and non-secure displays.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE)
        setContentView(R.layout.activity_shillong_play)

        // Only read in getParams, for the "mobile" value sent as the phone number.
        sharedPreferences = getSharedPreferences("myApp", MODE_PRIVATE)

        recyclerView = findViewById(R.id.recycler_view)
        mAdapter = BidHistoryShillongAdapter(historyDataList)
        val mLayoutManager = LinearLayoutManager(applicationContext)
        recyclerView!!.layoutManager = mLayoutManager
        recyclerView!!.itemAnimator = DefaultItemAnimator()
        recyclerView!!.adapter = mAdapter

        edtStartDate = findViewById(R.id.edtStartDate)
        edtEndDate = findViewById(R.id.edtEndDate)
        btnSearch = findViewById(R.id.btnSearch)
        edtStartDate!!.setOnClickListener {
            val c = Calendar.getInstance()
            val day = c.get(Calendar.DAY_OF_MONTH)
            val month = c.get(Calendar.MONTH)
            val year = c.get(Calendar.YEAR)
            datepicker = DatePickerDialog(this@ShillongPlay, { view, year, month, dayOfMonth ->
                val cal = Calendar.getInstance()
                // Zeroing the time first and then setting hour, minute and second to 0 leaves
                // midnight with no leftover milliseconds; the picker's month is zero-based like
                // Calendar's, so day 5 of month index 2 formats as yyyy-03-05.
                cal.timeInMillis = 0
                cal[year, month, dayOfMonth, 0, 0] = 0
                val chosenDate = cal.time
                val dateFormat = SimpleDateFormat("yyyy-MM-dd")
                val dateDisp = dateFormat.format(chosenDate)
                edtStartDate!!.setText(dateDisp)
            }, year, month, day)
            datepicker!!.show()
        }
        edtEndDate!!.setOnClickListener {
            val c = Calendar.getInstance()
            val day = c.get(Calendar.DAY_OF_MONTH)
            val month = c.get(Calendar.MONTH)
            val year = c.get(Calendar.YEAR)
            datepicker = DatePickerDialog(this@ShillongPlay, { view, year, month, dayOfMonth ->
                val cal = Calendar.getInstance()
                cal.timeInMillis = 0
                cal[year, month, dayOfMonth, 0, 0] = 0
                val chosenDate = cal.time
                val dateFormat = SimpleDateFormat("yyyy-MM-dd")
                val dateDisp = dateFormat.format(chosenDate)
                edtEndDate!!.setText(dateDisp)
            }, year, month, day)
            datepicker!!.show()
        }
        btnSearch!!.setOnClickListener {
            // The trim drops spaces and control characters, so a blank or whitespace-only field
            // shows an error and starts no fetch; the text is not checked to be a real date.
            if (TextUtils.isEmpty(edtStartDate!!.text.toString().trim { it <= ' ' })) {
                edtStartDate!!.error = "Enter Valid Date!!"
            } else {
                // startDate is stored before the end field is checked; if the end field is blank
                // no fetch starts, and the next search overwrites it again.
                startDate = edtStartDate!!.text.toString()
                if (TextUtils.isEmpty(edtEndDate!!.text.toString().trim { it <= ' ' })) {
                    edtEndDate!!.error = "Enter Valid Date!!"
                } else {
                    endDate = edtEndDate!!.text.toString()
                    getAllBidHistory()
                }
            }
        }
        // The pattern stops after the month and "01" is appended, giving the first day of the
        // current month in the same yyyy-MM-dd shape the pickers produce.
        startDate = SimpleDateFormat("yyyy-MM-", Locale.getDefault()).format(Date()) + "01"
        edtStartDate!!.setText(startDate)
        endDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        edtEndDate!!.setText(endDate)
        // The fetch starts before swipeContainer is looked up below; the response callbacks use
        // swipeContainer, so it must be assigned before a callback runs.
        getAllBidHistory()
        // Lookup the swipe container view
        swipeContainer = findViewById(R.id.swipeContainer)
        // A swipe discards any range the user searched and goes back to month-to-date.
        swipeContainer!!.setOnRefreshListener {
            startDate = SimpleDateFormat("yyyy-MM-", Locale.getDefault()).format(Date()) + "01"
            edtStartDate!!.setText(startDate)
            endDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
            edtEndDate!!.setText(endDate)
            getAllBidHistory()
        }
        swipeContainer!!.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    /**
     * Empties the list and screen at once, then posts the phone number and range. On success it
     * rebuilds the list from "result"; if parsing fails it shows the exception text, and on a
     * network error it shows the error text. The refresh spinner is stopped in both cases.
     */
    private fun getAllBidHistory() {
        historyDataList.clear()
        mAdapter!!.notifyDataSetChanged()
        // A new request queue is created on every fetch and stopped once its answer or error
        // arrives.
        val queue = Volley.newRequestQueue(applicationContext)
        val url: String = Config().GET_OTHER_BIDS

        val stringRequest: StringRequest = object : StringRequest(Method.POST, url,
                Response.Listener { response ->
                    Log.d("Response", response)
                    // Turned off before parsing, so the spinner stops even if parsing throws.
                    swipeContainer!!.isRefreshing = false
                    try {
                        val obj = JSONObject(response)
                        // Cleared again because a second fetch started before this one returned
                        // could otherwise append its rows twice; notified at once, as an earlier
                        // fetch may have filled the list since.
                        historyDataList.clear()
                        mAdapter!!.notifyDataSetChanged()
                        // An empty array string skips parsing.
                        if (!obj.getString("result").equals("[]", ignoreCase = true)) {
                            // If "result" is not "[]" but also not array text, this constructor
                            // throws and the catch below handles it.
                            val bidlist = JSONArray(obj.getString("result"))
                            Log.d("Response", "" + bidlist.length())
                            for (i in 0 until bidlist.length()) {
                                // A missing key in any element throws and ends the loop; rows
                                // added before it stay in the list.
                                val temp = bidlist.getJSONObject(i)
                                val bid = ShillongBid()
                                bid.bid_id = "" + temp.getString("bid_id")
                                bid.game_name = "" + temp.getString("game_name")
                                bid.game_type = "" + temp.getString("game_type")
                                bid.housing = "" + temp.getString("housing")
                                bid.ending = "" + temp.getString("ending")
                                bid.number = "" + temp.getString("number")
                                // The row's points come from the "points_action" key.
                                bid.points = "" + temp.getString("points_action")
                                bid.date = "" + temp.getString("date")
                                historyDataList.add(bid)
                            }
                            mAdapter!!.notifyDataSetChanged()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        // Shows whatever rows were added before the failing element, so the list
                        // may be partial.
                        mAdapter!!.notifyDataSetChanged()
                        Toast.makeText(this@ShillongPlay, e.toString(), Toast.LENGTH_LONG).show()
                    }
                }, Response.ErrorListener { error ->
                    swipeContainer!!.isRefreshing = false
                    Toast.makeText(this@ShillongPlay, error.toString(), Toast.LENGTH_LONG).show()
                }) {
            // Form-urlencoded body, so the map from getParams is sent as form fields.
            override fun getBodyContentType(): String {
                return "application/x-www-form-urlencoded; charset=UTF-8"
            }

            /**
             * Form parameters: phone number and the selected date range
             */
            override fun getParams(): MutableMap<String, String> {
                val params: MutableMap<String, String> = HashMap()
                // If no "mobile" value is stored, an empty phone number is sent.
                val phone = sharedPreferences!!.getString("mobile", "")!!
                params["phone_number"] = phone
                // Both dates are set in onCreate before the first fetch, so they are non-null
                // whenever a request is built.
                params["date1"] = startDate!!
                params["date2"] = endDate!!
                Log.d("ddddddddd", params.toString())
                return params
            }
        }
        // 60000 ms initial timeout, with Volley's default retry count and backoff multiplier.
        stringRequest.retryPolicy = DefaultRetryPolicy(60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        // Registered before the request is added, so the request's finish, after success or error,
        // cannot be missed.
        queue.addRequestFinishedListener<String> { queue.stop() }
        queue.add(stringRequest)
    }

    /**
     * Back simply closes this screen.
     */
    override fun onBackPressed() {
        finish()
    }
}
