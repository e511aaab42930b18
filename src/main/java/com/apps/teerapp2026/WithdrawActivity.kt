/*
 * Shows the withdrawal screen: a spinner to pick a payout mode, an amount field, a list of past
 * withdrawal requests and a banner that changes every five seconds. When the user taps withdraw,
 * the click handler checks the input and builds the remark. It then calls checkWallet, which
 * fetches the balance and, only when the balance covers the amount, calls sendRequest to post the
 * withdrawal. onCreate also calls getWallet and getHistory, each on its own short-lived Volley
 * queue. The only shared state between steps is amountValue and remarkValue, set in the click
 * handler before the network calls read them, plus the stored "mobile" preference that every
 * request sends.
 */
package com.apps.teerapp2026

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.dev26matkaapp.TransactionData
import com.google.android.material.textfield.TextInputEditText

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Each network method builds its own RequestQueue and stops it once its single request finishes.
 * No queue is kept as a field.
 */
class WithdrawActivity : AppCompatActivity() {
    lateinit var ivPaytm: ImageView
    lateinit var ivPhonePe: ImageView
    lateinit var ivGpay: ImageView
    lateinit var ivAccount: ImageView
    lateinit var tvName: TextView
    lateinit var tvAmount: TextView
    lateinit var tvTime: TextView
    lateinit var sharedPreferences: SharedPreferences
    var amount: TextInputEditText? = null
    private var btnWithdraw: Button? = null
    private var transactionRecycle: RecyclerView? = null
    var amountValue = ""
    /**
     * Stays uninitialised until the spinner reports a position other than 0. Any read must
     * therefore be guarded with isInitialized.
     */
    private lateinit var paymentApp: String
    var remarkValue = ""
    private lateinit var spRemark: Spinner
    /**
     * Position 0 is a placeholder that never becomes paymentApp. Positions 1 to 4 map directly to
     * the names used in the remark.
     */
    private val items = listOf("Select Mode", "Paytm", "Phonepe", "Gpay", "Account")

    var list: MutableList<TransactionData> = ArrayList()

    /**
     * Fixed in-memory entries for the rotating banner. Each entry supplies the displayed name, the
     * rupee amount and a "minutes ago" number.
     */
    val offerList = arrayListOf(
        Offer("Rahul Sharma", 1200, 10),
        Offer("Amit Kumar", 2500, 20),
        Offer("Neha Verma", 3800, 30),
        Offer("Pooja Singh", 5200, 40),
        Offer("Rohit Mehta", 7500, 50),
        Offer("Suman Gupta", 9800, 60),
        Offer("Karan Malhotra", 12500, 70),
        Offer("Priya Agarwal", 15800, 80),
        Offer("Vikas Jain", 19500, 90),
        Offer("Anjali Patel", 23000, 100),
        Offer("Suresh Yadav", 26500, 110),
        Offer("Nisha Choudhary", 29800, 120),
        Offer("Manoj Tiwari", 32500, 130),
        Offer("Ritika Saxena", 35800, 140),
        Offer("Deepak Mishra", 39200, 150),
        Offer("Kavita Kulkarni", 41800, 160),
        Offer("Arjun Kapoor", 44500, 170),
        Offer("Meena Iyer", 46800, 180),
        Offer("Sunil Bansal", 48500, 190),
        Offer("Komal Bhatt", 50000, 200)
    )

    /**
     * Bound to the main looper, so the banner runnable can update views directly.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Assigned in onCreate and removed in onDestroy. onDestroy relies on it being assigned before
     * the activity can be destroyed.
     */
    private lateinit var runnable: Runnable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw)
        sharedPreferences = getSharedPreferences("myApp", Context.MODE_PRIVATE)
        amount = findViewById(R.id.amount)
        btnWithdraw = findViewById(R.id.btnWithdraw)
        spRemark = findViewById(R.id.spRemark)
        ivPaytm = findViewById(R.id.ivPaytm)
        ivPhonePe = findViewById(R.id.ivPhonepe)
        ivGpay = findViewById(R.id.ivGpay)
        ivAccount = findViewById(R.id.ivAccount)
        tvName = findViewById(R.id.tvName)
        tvAmount = findViewById(R.id.tvAmount)
        tvTime = findViewById(R.id.tvTime)
        transactionRecycle = findViewById(R.id.recycler_view)

        // Initialize Runnable
        runnable = object : Runnable {
            override fun run() {
                // Picks uniformly at random, so the same entry can appear twice in a row. For
                // example, an entry with amount 2500 and minutes 20 shows as "₹2500" and "20 min
                // ago".
                val offer = offerList.random()
                tvName.text = offer.name
                tvAmount.text = "₹" + offer.amount
                tvTime.text = offer.minutes.toString() + " min ago"
                // Reposting itself makes the loop run indefinitely until onDestroy removes the
                // callback.
                handler.postDelayed(this, 5000) // repeat every 5 seconds
            }
        }

        // start
        handler.post(runnable)


        // Each payment icon opens its own screen and does not change the spinner selection or
        // paymentApp.
        ivPaytm.setOnClickListener {
            startActivity(Intent(this, Paytm::class.java))
        }

        ivPhonePe.setOnClickListener {
            startActivity(Intent(this, Phonepe::class.java))
        }

        ivGpay.setOnClickListener {
            startActivity(Intent(this, GPay::class.java))
        }

        ivAccount.setOnClickListener {
            startActivity(Intent(this, Account::class.java))
        }

        val adapter =
            ArrayAdapter(this, android.R.layout.simple_spinner_item, items)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spRemark.adapter = adapter
        spRemark.setSelection(0)
        // Selecting position 0 again does not clear paymentApp. This is why the withdraw handler
        // also checks selectedItemPosition.
        spRemark.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {

                if (position != 0) {
                    paymentApp = items[position]
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }

        // Both requests are fired without waiting. getHistory fills the recycler independently of
        // the wallet reply.
        getWallet()
        getHistory()

        btnWithdraw!!.setOnClickListener {
            // Trims ASCII control characters and spaces. The trimmed string is what checkWallet
            // later parses as a number.
            amountValue = amount!!.text.toString().trim { it <= ' ' }

            // An empty amount stops here with a field error, so no wallet request is made.
            if (TextUtils.isEmpty(amountValue)) {
                amount!!.error = "Amount is Required."
                return@setOnClickListener
            }
            // Example: choosing "Phonepe" (position 2) gives the remark "Phonepe(Pay Through)". If
            // the spinner was moved back to "Select Mode", the remark is empty even though
            // paymentApp still holds the old name.
            remarkValue = if (::paymentApp.isInitialized && spRemark.selectedItemPosition != 0) "$paymentApp(Pay Through)" else ""
            // An empty remark means no mode is chosen, so the user gets a dialog and nothing is
            // sent to the server.
            if (TextUtils.isEmpty(remarkValue) || remarkValue == "Select Mode") {
                val builder = AlertDialog.Builder(this)
                builder.setTitle("Info !")
                builder.setMessage("Select Remark First.")
                builder.setPositiveButton("OK") { dialog: DialogInterface, which: Int ->
                    dialog.cancel()
                }
                builder.show()
            } else {
                // The withdrawal itself is sent only from inside checkWallet's success path.
                checkWallet()

            }

        }

    }


    /**
     * Fetches the current balance for the stored phone number and stores it under "wallet" in
     * preferences. It then compares the balance with amountValue to decide between the
     * insufficient-funds dialog and sendRequest.
     */
    private fun checkWallet() {
        val url = Config().WALLET_API
        val stringRequest: StringRequest = object : StringRequest(
            Method.POST, url,
            Response.Listener { response ->
                try {
                    val jsonObject = JSONObject(response)
                    // getJSONObject throws JSONException when "data" is missing. In that case the
                    // catch below only logs, and no dialog or withdrawal follows.
                    val dataObj = jsonObject.getJSONObject("data")
                    val editor = sharedPreferences.edit()
                    editor.putString("wallet", dataObj.getString("wallet"))
                    editor.apply()

                    val wallet = dataObj.optString("wallet")
                    val balance = wallet.toDouble()
                    val requested = amountValue.toDouble()
                    // Example: a wallet of "300.50" and an amount of "500" give 300.5 < 500, so
                    // the user is offered the Deposit screen. An amount of "300" would proceed to
                    // sendRequest.
                    if (balance < requested) {
                        val builder = AlertDialog.Builder(this)
                        builder.setTitle("Info !")
                        builder.setMessage("in sufficient Fund.")
                        // OK opens Deposit but does not finish this screen, so back navigation
                        // returns here.
                        builder.setPositiveButton("OK") { dialog: DialogInterface, which: Int ->
                            val intent = Intent(this, Deposit::class.java)
                            startActivity(intent)
                            dialog.cancel()
                        }
                        builder.show()
                    } else {
                        sendRequest()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            },
            Response.ErrorListener { error ->
                Toast.makeText(
                    applicationContext,
                    "Register error$error",
                    Toast.LENGTH_LONG
                ).show()
            }) {
            // Volley sends these as form-encoded POST body fields. A missing "mobile" preference
            // is sent as an empty string.
            public override fun getParams(): Map<String, String> {
                val param = HashMap<String, String>()
                param["phone_number"] = sharedPreferences.getString("mobile", "").toString()
                return param
            }
        }
        val requestQueue = Volley.newRequestQueue(this)
        // The listener fires once the request completes, succeeds or fails. Stopping the queue
        // then ends its dispatcher threads.
        requestQueue.addRequestFinishedListener<String> { requestQueue.stop() }
        requestQueue.add(stringRequest)
    }


    /**
     * Posts the stored phone number to the wallet endpoint on screen open and parses the "data"
     * object from the reply. A network failure only shows a toast.
     */
    private fun getWallet() {
        val url = Config().WALLET_API
        val stringRequest: StringRequest = object : StringRequest(
            Method.POST, url,
            Response.Listener { response ->
                try {
                    val jsonObject = JSONObject(response)
                    val dataObj = jsonObject.getJSONObject("data")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            },
            Response.ErrorListener { error ->
                Toast.makeText(
                    applicationContext,
                    "Register error$error",
                    Toast.LENGTH_LONG
                ).show()
            }) {
            override fun getParams(): Map<String, String> {
                val param: MutableMap<String, String> =
                    HashMap()
                param["phone_number"] = sharedPreferences.getString("mobile", "").toString()
                return param
            }
        }
        val requestQueue = Volley.newRequestQueue(this)
        requestQueue.addRequestFinishedListener<String> { requestQueue.stop() }
        requestQueue.add(stringRequest)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Without this, the self-reposting banner loop would keep running and touching this
        // activity's views after it is destroyed.
        handler.removeCallbacks(runnable)
    }

    /**
     * Posts the phone number, amount and remark to the withdrawal endpoint. It shows the server's
     * "msg" in a dialog and closes the screen only when "success" is "1".
     */
    private fun sendRequest() {
        val queue = Volley.newRequestQueue(applicationContext)
        val url = Config().WITHDRAW_API
        val stringRequest: StringRequest = object : StringRequest(
            Method.POST, url,
            Response.Listener { response ->
                try {
                    val obj = JSONObject(response)
                    // optString returns an empty string for a missing key, so a reply without
                    // "success" falls into the Info branch.
                    if (obj.optString("success") == "1") {
                        val builder = AlertDialog.Builder(this)
                        builder.setTitle("Success !")
                        builder.setMessage(obj.optString("msg"))
                        // finish() is called from the dialog's button, so the user sees the
                        // message before the screen closes.
                        builder.setPositiveButton("OK") { dialog: DialogInterface, which: Int ->
                            finish()
                            dialog.cancel()
                        }
                        builder.show()
                    } else {
                        val builder = AlertDialog.Builder(this)
                        builder.setTitle("Info !")
                        builder.setMessage(obj.optString("msg"))
                        builder.setPositiveButton("OK") { dialog: DialogInterface, which: Int ->
                            dialog.cancel()
                        }
                        builder.show()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            },
            Response.ErrorListener { error ->
                Toast.makeText(
                    applicationContext,
                    "Register error$error",
                    Toast.LENGTH_LONG
                ).show()
            }) {
            public override fun getParams(): Map<String, String> {
                val param = HashMap<String, String>()
                param["phone_number"] = sharedPreferences.getString("mobile", "").toString()
                // Re-reads the field at send time rather than using amountValue. Editing the field
                // during the balance check would change what is sent.
                param["amount"] = amount!!.text.toString().trim { it <= ' ' }
                param["remark"] = remarkValue
                return param
            }
        }
        // A 60-second timeout with zero retries means Volley sends the withdrawal at most once and
        // never resends it after a timeout.
        stringRequest.retryPolicy = DefaultRetryPolicy(
            60000,
            0,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        queue.addRequestFinishedListener<String> { queue.stop() }
        queue.add(stringRequest)
    }

    /**
     * Loads past withdrawal requests for the stored phone number and shows them in the recycler.
     * The recycler is hidden when the server returns an empty "result" array.
     */
    private fun getHistory() {
        val queue = Volley.newRequestQueue(applicationContext)
        val url = Config().WITHDRAW_REQUEST_API
        val stringRequest: StringRequest = object : StringRequest(
            Method.POST, url,
            Response.Listener { response ->
                try {
                    val obj = JSONObject(response)

                    // A fresh list per reply means a repeated call replaces the entries rather
                    // than appending duplicates.
                    list = ArrayList()

                    // getString turns an array value into its JSON text, so an empty array
                    // compares equal to "[]". A missing "result" key throws and is only logged.
                    if (obj.getString("result").equals("[]", ignoreCase = true)) {
                        transactionRecycle!!.visibility = View.GONE
                    } else {
                        transactionRecycle!!.visibility = View.VISIBLE
                        // The same text is re-parsed as an array. Each element must have "amount",
                        // "remark" and "date", or getString throws and the whole list is skipped.
                        val jsonArray = JSONArray(obj.getString("result"))

                        for (j in 0 until jsonArray.length()) {
                            val jsonObject2 = jsonArray.getJSONObject(j)
                            val transactionData = TransactionData()
                            transactionData.amount = jsonObject2.getString("amount")
                            transactionData.remark = jsonObject2.getString("remark")
                            transactionData.date = jsonObject2.getString("date")
                            list.add(transactionData)
                        }

                        // A new adapter is built on every reply instead of updating an existing
                        // one.
                        val transactionAdapter = TransactionAdapter(list)
                        transactionRecycle!!.adapter = transactionAdapter
                        // A span count of 1 lays the items out as a single-column list.
                        val gridLayoutManager = GridLayoutManager(this, 1)
                        transactionRecycle!!.layoutManager = gridLayoutManager
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            },
            Response.ErrorListener { error: VolleyError? -> }) {
            // Declares the body as URL-encoded form data matching the fields returned by
            // getParams.
            override fun getBodyContentType(): String {
                return "application/x-www-form-urlencoded; charset=UTF-8"
            }

            override fun getParams(): Map<String, String> {
                val param = HashMap<String, String>()
                param["phone_number"] = sharedPreferences.getString("mobile", "").toString()
                return param
            }
        }

        // Unlike the withdrawal, this read-only request uses Volley's default retry count, so a
        // timed-out history call may be sent again.
        stringRequest.retryPolicy = DefaultRetryPolicy(
            60000,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        queue.addRequestFinishedListener<String> { queue.stop() }
        queue.add(stringRequest)
    }
}
