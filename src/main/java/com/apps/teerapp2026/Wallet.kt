/*
 * Shows the signed-in user's wallet transactions from the first day of the current month to today
 * in a scrolling list. onCreate builds the list, adapter and date range, then calls
 * getAllBidHistory, which posts the phone number and both dates as form fields. The response
 * either opens a "No Data Found" dialog or is parsed row by row into WalletModel objects.
 * walletModelList is shared by reference with the adapter, so every change to it is followed by
 * notifyDataSetChanged.
 */
package com.apps.teerapp2026

import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class Wallet : AppCompatActivity() {

  lateinit var sharedPreferences: SharedPreferences
  private lateinit var mAdapter: WalletAdapter
  /**
   * The adapter holds this same list object, so it must be changed in place; assigning a new list
   * would leave the adapter showing the old one.
   */
  private lateinit var walletModelList: MutableList<WalletModel>
  private lateinit var recyclerView: RecyclerView
  /**
   * Both dates use the yyyy-MM-dd form; getParams reads them, so they must be set before
   * getAllBidHistory runs.
   */
  lateinit var StartDate: String
  lateinit var EndDate: String
  protected override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_wallet)
    walletModelList = ArrayList<WalletModel>()
    sharedPreferences = this.getSharedPreferences("myApp", MODE_PRIVATE)
    recyclerView = this.findViewById(R.id.recycler_view)
    mAdapter = WalletAdapter(walletModelList)
    val mLayoutManager: RecyclerView.LayoutManager = LinearLayoutManager(applicationContext)
    recyclerView.setLayoutManager(mLayoutManager)
    recyclerView.setItemAnimator(DefaultItemAnimator())
    recyclerView.setAdapter(mAdapter)
    // Formats only the year and month with a trailing dash and appends "01", giving the first day
    // of the current month.
    StartDate = SimpleDateFormat("yyyy-MM-", Locale.getDefault()).format(Date())+"01"
    EndDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
    getAllBidHistory()
  }

  private fun getAllBidHistory() {
    // Empties the list before the request, so rows from an earlier load are not shown while it is
    // pending.
    walletModelList.clear()
    mAdapter.notifyDataSetChanged()
    // A new queue is made on each call; the finished-listener below stops it once this one request
    // ends.
    val queue = Volley.newRequestQueue(applicationContext)
    val url: String = Config().WALLET_HISTORY
    val request: StringRequest = object : StringRequest(Request.Method.POST, url, object :
      Response.Listener<String?> {
      override fun onResponse(response: String?) {
        Log.d("Response", response!!)
        try {
          val obj = JSONObject(response)
          walletModelList.clear()
          // The server reports no rows with a "result" whose string form is "[]"; the list then
          // stays empty and only the dialog is shown.
          if (obj.getString("result").equals("[]", ignoreCase = true)) {
            val builder1 = AlertDialog.Builder(this@Wallet)
            builder1.setTitle("Info !")
            builder1.setMessage("No Data Found.")
            builder1.setPositiveButton(
              "OK"
            ) { dialog, id -> dialog.cancel() }
            val alert11 = builder1.create()
            alert11.show()
          } else {
            // Any row missing one of the five keys throws JSONException, which aborts the loop;
            // rows already added stay in the list and are shown.
            val jsonArray: JSONArray = JSONArray(obj.getString("result"))
            Log.d("Response", jsonArray.length().toString() + "")
            for (i in 0 until jsonArray.length()) {
              val jsonObject: JSONObject = jsonArray.getJSONObject(i)
              val walletModel = WalletModel()
              walletModel.setAmount(jsonObject.getString("amount"))
              walletModel.setUpdated_amount(jsonObject.getString("updated_amount"))
              walletModel.setRemark(jsonObject.getString("remark"))
              walletModel.setDate(jsonObject.getString("date"))
              walletModel.setTime(jsonObject.getString("time"))
              walletModelList.add(walletModel)
            }
            mAdapter.notifyDataSetChanged()
          }
        } catch (e: JSONException) {
          e.printStackTrace()
          mAdapter.notifyDataSetChanged()
        }
      }
    }, object : Response.ErrorListener {
      // Network and server errors leave the list empty and are shown as a message.
      override fun onErrorResponse(error: VolleyError?) {
        Toast.makeText(this@Wallet, error.toString(), Toast.LENGTH_LONG).show()
      }
    }) {
      override fun getBodyContentType(): String {
        return "application/x-www-form-urlencoded; charset=UTF-8"
      }

      // Volley calls this when it builds the request body. A missing "mobile" preference becomes
      // the empty default.
      protected override fun getParams(): MutableMap<String, String>? {
        val map: MutableMap<String, String> = HashMap()
        val mobile: String? = sharedPreferences.getString("mobile", "")
        map.put("phone_number", mobile!!)
        map.put("date1", StartDate)
        map.put("date2", EndDate)
        Log.d("ddddddddd", map.toString())
        return map
      }
    }
    // Each attempt waits up to 60000 ms, with Volley's default retry count and backoff multiplier.
    val socketTimeout = 60000
    val retryPolicy: RetryPolicy = DefaultRetryPolicy(
      socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
      DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
    )
    request.setRetryPolicy(retryPolicy)
    // Runs after success or failure, so the per-call queue stops its threads after its only
    // request.
    queue.addRequestFinishedListener<String> { queue.stop() }
    queue.add(request)
  }

  /**
   * Closes this activity.
   */
  override fun onBackPressed() {
    finish()
  }
}
