/*
 * Lets the user deposit an amount through one of three payment paths, chosen by a gateway flag
 * that the server supplies, and reports successful payments back to the server. On start,
 * getWallet stores the UPI payee, deposit limits, PayU key and salt, and gateway flag in the
 * "myApp" preferences. deposit() reads those values later, so an add tap made before that response
 * arrives sees the values stored earlier or the defaults. Gateway "1" builds PayU params, with
 * hashes computed in the app, and opens CheckoutPro; "-1" hands off to QrPaymentActivity; any
 * other value goes to a UPI intent through EasyUpiPayment. PayU success and UPI SUCCESS both call
 * saveOnServer with a "<type>&&&&<id>" detail string, and a main-thread handler rotates a ticker
 * until onDestroy.
 */
package com.apps.teerapp2026

import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.TextUtils
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.core.net.toUri

import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.payu.base.models.ErrorResponse
import com.payu.base.models.PayUPaymentParams
import com.payu.checkoutpro.PayUCheckoutPro
import com.payu.checkoutpro.models.PayUCheckoutProConfig
import com.payu.ui.model.listeners.PayUCheckoutProListener
import com.payu.ui.model.listeners.PayUHashGenerationListener

import dev.shreyaspatil.easyupipayment.EasyUpiPayment
import dev.shreyaspatil.easyupipayment.listener.PaymentStatusListener
import dev.shreyaspatil.easyupipayment.model.PaymentApp
import dev.shreyaspatil.easyupipayment.model.TransactionDetails
import dev.shreyaspatil.easyupipayment.model.TransactionStatus

import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

/**
 * The activity is also EasyUpiPayment's PaymentStatusListener, so UPI results come back to
 * onTransactionCompleted and onTransactionCancelled on this same instance.
 */
class Deposit : AppCompatActivity(), PaymentStatusListener {
    var add: TextView? = null
    var amount: EditText? = null
    private lateinit var tv1: TextView
    private lateinit var tv2: TextView
    private lateinit var tv3: TextView
    private lateinit var tv4: TextView
    private lateinit var tv5: TextView
    private lateinit var tv6: TextView
    lateinit var sharedPreferences: SharedPreferences
    /**
     * Holds the trimmed field text from the last add tap. PayU receives it as the amount, and
     * saveOnServer reports it for every path, so UPI payments report the raw text even though
     * amount2 is what gets paid.
     */
    var final_amt: String? = null
    private var payeeName: String? = null
    private var payeeVpa: String? = null
    private var currentOrderId: String? = null
    private var paymentStarted = false
    lateinit var tvMin: TextView
    lateinit var tvMax: TextView
    lateinit var btnWhatsapp: AppCompatButton
    lateinit var btnCall: AppCompatButton

    lateinit var tvName: TextView
    lateinit var tvAmount: TextView
    lateinit var tvTime: TextView
    /**
     * The prefix written before "&&&&" in the UPI transaction detail. payUsingUpi sets it to
     * "Other", and it stays empty until then.
     */
    private var payType: String = ""
    private val email =
        "payments@merchant.example"
    private val merchantName = "Counter" // Provide Merchant Name
    private val surl = "https://cbjs.payu.in/sdk/success" // Provide Success URL
    private val furl = "https://cbjs.payu.in/sdk/failure" // Provide Failure URL
    /**
     * Used both in the payment_related_details_for_mobile_sdk hash input and as PayU's user
     * credential, so the two stay equal.
     */
    private val userCredential = ("" + email)
    /**
     * Filled from the getWallet response and again from preferences in deposit() just before PayU
     * is used. Every hash in this class is salted with prodSalt.
     */
    private var prodKey: String = ""
    private var prodSalt = ""
    /**
     * Set in preparePayUBizParams and read in onPaymentSuccess. It has to be assigned before
     * initUiSdk runs, because reading a lateinit property that was never set throws.
     */
    lateinit var txnid: String
    /**
     * The ticker picks one entry at random on each run. It shows the amount with a ₹ sign and the
     * third field labelled "sec ago".
     */
    val offerList = arrayListOf(
        Offer("Rakesh Pandey", 520, 3),
        Offer("Sneha Joshi", 560, 6),
        Offer("Alok Srivastava", 1110, 9),
        Offer("Kritika Arora", 760, 12),
        Offer("Mohit Khanna", 910, 15),
        Offer("Pankaj Saxena", 560, 18),
        Offer("Isha Malviya", 510, 22),
        Offer("Nitin Oberoi", 560, 25),
        Offer("Shalini Bhatia", 610, 28),
        Offer("Varun Singhal", 660, 32),
        Offer("Ayesha Farooq", 710, 35),
        Offer("Gaurav Tripathi", 760, 38),
        Offer("Preeti Rawat", 810, 42),
        Offer("Rohini Kulkarni", 860, 45),
        Offer("Sachin Deshpande", 910, 48),
        Offer("Tanvi Kulkarni", 940, 50),
        Offer("Kunal Chawla", 970, 52),
        Offer("Bhavna Mehta", 990, 55),
        Offer("Harish Reddy", 1000, 58),
        Offer("Ankita Nair", 980, 59)
    )
    /**
     * Bound to the main looper so the runnable can update views directly. onDestroy removes the
     * runnable from it.
     */
    private val handler = Handler(Looper.getMainLooper())
    private lateinit var runnable: Runnable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_deposit)

        // Besides the keys getWallet writes, this class reads "mobile", "name" and "admin_wp",
        // which nothing shown here stores.
        sharedPreferences = getSharedPreferences("myApp", MODE_PRIVATE)

        amount = findViewById<EditText>(R.id.amount)
        add = findViewById<TextView>(R.id.btnAdd)
        tv1 = findViewById(R.id.tv1)
        tv2 = findViewById(R.id.tv2)
        tv3 = findViewById(R.id.tv3)
        tv4 = findViewById(R.id.tv4)
        tv5 = findViewById(R.id.tv5)
        tv6 = findViewById(R.id.tv6)
        btnWhatsapp = findViewById(R.id.btnWhatsapp)
        btnCall = findViewById(R.id.btnCall)
        tvMin = findViewById(R.id.tvMin)
        tvMax = findViewById(R.id.tvMax)

        tvName = findViewById(R.id.tvName)
        tvAmount = findViewById(R.id.tvAmount)
        tvTime = findViewById(R.id.tvTime)

        // Shows a random entry from offerList and repeats itself
        runnable = object : Runnable {
            override fun run() {
                val data = offerList.random()
                tvName.text = data.name
                tvAmount.text = "₹${data.amount}"
                tvTime.text = "${data.minutes} sec ago"
                // Each run posts itself again, so the single post in onCreate keeps the ticker
                // going until removeCallbacks in onDestroy.
                handler.postDelayed(this, 5000) // 5 seconds
            }
        }
        handler.post(runnable)

        // Each preset only overwrites the field text; nothing is charged until the add button is
        // tapped.
        tv1.setOnClickListener { amount!!.setText("500") }
        tv2.setOnClickListener { amount!!.setText("750") }
        tv3.setOnClickListener { amount!!.setText("1000") }
        tv4.setOnClickListener { amount!!.setText("5000") }
        tv5.setOnClickListener { amount!!.setText("10000") }
        tv6.setOnClickListener { amount!!.setText("20000") }

        // The wallet request runs asynchronously. Until it answers, deposit() uses previously
        // stored limits, and with none stored both bounds are 0.0, so any positive amount is
        // rejected.
        getWallet()
        add!!.setOnClickListener { v ->
            amount!!.error = null
            // The predicate drops leading and trailing spaces and control characters, the same way
            // Java's trim does.
            final_amt = amount!!.getText().toString().trim { it <= ' ' }
            if (TextUtils.isEmpty(final_amt)) {
                amount!!.error = "Required !"
                amount!!.requestFocus()
                return@setOnClickListener
            }

            // Only emptiness is checked here; deposit() parses the text as a Double.
            deposit(final_amt!!)
        }
        btnWhatsapp.setOnClickListener {
            // With admin_wp stored as a bare number, the URL becomes send?phone=+91 followed by
            // those digits.
            val mblNumber = "+91" + sharedPreferences.getString("admin_wp", "")
            val url = "https://api.whatsapp.com/send?phone=$mblNumber"
            val pm = this.packageManager
            // Each installed WhatsApp variant adds one ACTION_VIEW intent pinned to its package.
            // getPackageInfo throws NameNotFoundException for a missing package, and that
            // exception just skips the variant.
            val sendIntents: MutableList<Intent> = ArrayList<Intent>()
            try {
                pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES)
                val sendIntent = Intent(Intent.ACTION_VIEW, url.toUri())
                sendIntent.setPackage("com.whatsapp")
                sendIntents.add(sendIntent)
            } catch (e: PackageManager.NameNotFoundException) {
            }


            try {
                pm.getPackageInfo("com.whatsapp.w4b", PackageManager.GET_ACTIVITIES)
                val sendIntent_ = Intent(Intent.ACTION_VIEW, url.toUri())
                sendIntent_.setPackage("com.whatsapp.w4b")
                sendIntents.add(sendIntent_)
            } catch (e: PackageManager.NameNotFoundException) {
            }
            // The first intent becomes the chooser's main target and the rest go into
            // EXTRA_INITIAL_INTENTS. With both apps installed the user picks between them; with
            // one, only that app is offered.
            if (!sendIntents.isEmpty()) {
                val chooserIntent =
                    Intent.createChooser(sendIntents.removeAt(0), "Open with")
                chooserIntent.putExtra(
                    Intent.EXTRA_INITIAL_INTENTS,
                    sendIntents.toTypedArray()
                )
                startActivity(chooserIntent)
            } else {
                Toast.makeText(
                    this,
                    "Neither WhatsApp nor WhatsApp Business is installed on your phone",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        btnCall.setOnClickListener {
            // ACTION_DIAL only opens the dialer with the number filled in, so no call permission
            // is needed. This number has a space after +91, unlike the WhatsApp one.
            val mblNumber = "+91 " + sharedPreferences.getString("admin_wp", "")
            val intent = Intent(Intent.ACTION_DIAL)
            intent.setData("tel:$mblNumber".toUri())
            startActivity(intent)
        }
    }

    /**
     * POSTs phone_number and expects JSON with a "data" object. The response keys min_deposite and
     * max_deposite are stored under min_deposit and max_deposit, which is what deposit() and
     * addFund() read. optString turns a missing key into "", so a missing field is stored as an
     * empty string.
     */
    private fun getWallet() {
        val url: String = Config().WALLET_API
        val stringRequest: StringRequest = object : StringRequest(
            Method.POST, url,
            Response.Listener { response: String ->
                try {
                    val respobj = JSONObject(response)
                    val data = respobj.getJSONObject("data")
                    val e = sharedPreferences.edit()
                    e.putString("upi_payment_id", data.optString("upi_payment_id"))
                    e.putString("upi_name", data.optString("upi_name"))
                    e.putString("min_deposit", data.optString("min_deposite"))
                    e.putString("max_deposit", data.optString("max_deposite"))
                    e.putString("prodKey", data.optString("prod_key"))
                    e.putString("prodSalt", data.optString("prod_salt"))
                    e.putString("gateway", data.optString("gateway"))

                    // apply() writes to disk in the background, but the in-memory preferences
                    // change at once, so later getString calls in deposit() see the new values.
                    e.apply()
                    tvMin.text = "Min Deposit: " + data.optString("min_deposite")
                    tvMax.text = "Max Deposit: " + data.optString("max_deposite")
                    prodKey = data.optString("prod_key")
                    prodSalt = data.optString("prod_salt")


                } catch (e: JSONException) {
                    e.printStackTrace()
                    Toast.makeText(applicationContext, e.toString(), Toast.LENGTH_LONG).show()
                }
            }, Response.ErrorListener { error: VolleyError ->
                Toast.makeText(
                    applicationContext,
                    "Register error" + error.toString(),
                    Toast.LENGTH_LONG
                ).show()
            }) {
            @Throws(AuthFailureError::class)
            override fun getParams(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params["phone_number"] = "" + sharedPreferences.getString("mobile", "")

                return params

            }
        }
        // Each call builds its own queue, and the finished listener stops it after its single
        // request.
        val requestQueue: RequestQueue = Volley.newRequestQueue(this)
        requestQueue.addRequestFinishedListener<String> { requestQueue.stop() }
        requestQueue.add<String?>(stringRequest)
    }

    /**
     * Reached only from deposit()'s in-range branch, and it checks the same inclusive bounds again
     * before starting UPI. Out of range, it shows an info dialog with the stored limits.
     */
    private fun addFund(amount: String) {
        if (amount.toDouble() < sharedPreferences.getString("min_deposit", "0")!!
                .toDouble() || amount.toDouble() > sharedPreferences.getString("max_deposit", "0")!!
                .toDouble()
        ) {
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Info")
            builder.setMessage(
                Html.fromHtml(
                    "Amount should be greater then and equal to RS " + sharedPreferences.getString(
                        "min_deposit",
                        "0"
                    ) + "/- and less then and equal to RS " + sharedPreferences.getString(
                        "max_deposit",
                        "0"
                    ) + "/-"
                )
            )
            builder.setPositiveButton("OK") { dialog, which -> dialog.cancel() }
            builder.show()
        } else {
            payeeVpa = sharedPreferences.getString("upi_payment_id", "")
            payeeName = sharedPreferences.getString("upi_name", "")
            // Locale.US keeps the decimal separator a dot on every device; for example "500"
            // becomes "500.00" and "99.999" becomes "100.00".
            val amount2 = String.format(Locale.US, "%.2f", amount.toDouble())
            payUsingUpi(amount2, payeeVpa!!, payeeName!!, "Add Points to " + getString(R.string.app_name))
        }
    }


    private fun payUsingUpi(amount: String, upiId: String, name: String, note: String) {
        // The same value, "TID" followed by epoch milliseconds, is used as both the transaction id
        // and the reference id.
        val transactionId: String = "TID" + System.currentTimeMillis()
        // Set here so that a later SUCCESS reports "Other&&&&<transaction id>" to the server.
        payType = "Other"
        val easyUpiPaymentBuilder: EasyUpiPayment.Builder = EasyUpiPayment.Builder(this)
            .with(PaymentApp.ALL)
            .setPayeeVpa(upiId)
            .setPayeeName(name)
            .setTransactionId(transactionId)
            .setTransactionRefId(transactionId)
            .setPayeeMerchantCode("")
            .setDescription(note)
            .setAmount(amount)
        // Any exception from building or starting the payment shows as a toast. Otherwise the
        // outcome arrives through the listener registered below.
        try {
            // Build instance
            easyUpiPayment = easyUpiPaymentBuilder.build()

            // Register Listener for Payment process
            easyUpiPayment!!.setPaymentStatusListener(this)
            easyUpiPayment!!.startPayment()
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, e.message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Builds two hashes whose inputs take the form key|command|var1|, each salted with prodSalt;
     * with key K the first input is "K|vas_for_mobile_sdk|default|". prodKey and prodSalt must
     * already be loaded, which deposit() does immediately before calling this.
     */
    fun preparePayUBizParams(): PayUPaymentParams {
        val vasForMobileSdkHash: String = HashGenerationUtils.generateHashFromSDK(
            prodKey + "|" + "vas_for_mobile_sdk" + "|" + "default" + "|",
            prodSalt
        )
        val paymentRelatedDetailsForMobileSdkHash: String =
            HashGenerationUtils.generateHashFromSDK(
                prodKey + "|" + "payment_related_details_for_mobile_sdk" + "|" + userCredential +
                        "|",
                prodSalt
            )

        val additionalParams: HashMap<String, Any?> = HashMap()
        additionalParams.put("udf1", "udf1")
        additionalParams.put("udf2", "udf2")
        additionalParams.put("udf3", "udf3")
        additionalParams.put("udf4", "udf4")
        additionalParams.put("udf5", "udf5")

        additionalParams.put("vas_for_mobile_sdk", vasForMobileSdkHash)
        additionalParams.put(
            "payment_related_details_for_mobile_sdk",
            paymentRelatedDetailsForMobileSdkHash
        )

        // Regenerated from the current milliseconds on every call, so the success callback reports
        // the id of the most recently prepared payment.
        txnid = System.currentTimeMillis().toString()
        return PayUPaymentParams.Builder()
            .setAmount(final_amt).setIsProduction(
                true
            )
            .setKey(prodKey).setProductInfo("Advertisement").setPhone(
                sharedPreferences.getString(
                    "mobile",
                    ""
                ).toString()
            )
            .setTransactionId(txnid).setSurl(surl).setFurl(
                furl
            ).setFirstName(sharedPreferences.getString("name", "").toString()).setUserCredential(
                userCredential
            ).setEmail(email).setAdditionalParams(additionalParams).build()
    }

    /**
     * Success saves the payment on the server and then shows the response dialog. Failure only
     * shows the dialog, and cancel and error only show toasts.
     */
    private fun initUiSdk(payUPaymentParams: PayUPaymentParams?) {
        PayUCheckoutPro.open(
            this,
            payUPaymentParams,
            getCheckoutConfig(),
            object : PayUCheckoutProListener {
                override fun onPaymentSuccess(response: Any) {
                    // Sends "Payu&&&&" plus txnid. If the server answers success "1", saveOnServer
                    // finishes the activity.
                    saveOnServer("Payu&&&&" + txnid)

                    processResponse(response)
                }

                override fun onPaymentFailure(response: Any) {
                    processResponse(response)
                }

                override fun onPaymentCancel(isTxnInitiated: Boolean) {
                    Toast.makeText(this@Deposit, "Transaction Cancelled by User", Toast.LENGTH_SHORT)
                        .show()
                }

                override fun onError(errorResponse: ErrorResponse) {
                    if (errorResponse.getErrorMessage() != null && errorResponse.getErrorMessage()!!.isNotEmpty()) {
                        Toast.makeText(
                            this@Deposit,
                            "Error: " + errorResponse.getErrorMessage(),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(this@Deposit, "Some Error Occurred", Toast.LENGTH_SHORT)
                            .show()
                    }
                }

                // CheckoutPro requests each hash through a map holding hashString, hashName and
                // optionally hashType and postSalt. The reply is keyed by hashName, and if either
                // required key is missing no reply is sent.
                override fun generateHash(
                    map: HashMap<String, String>,
                    hashGenerationListener: PayUHashGenerationListener
                ) {
                    if (map.containsKey("hashString") &&
                        map.containsKey("hashName")
                    ) {
                        val hashData: String? =
                            map.get("hashString")
                        val hashName: String? =
                            map.get("hashName")
                        val hashType: String? =
                            map.get("hashType")
                        var postSalt: String = prodSalt

                        if (map.containsKey("postSalt")) {
                            // postSalt is appended to the salt, so salt S with postSalt P hashes
                            // with "SP".
                            postSalt += map["postSalt"].toString()
                        }
                        var finalHash: String? = ""
                        // lookup_api_hash always uses the plain hash. Other hashes use V2 only
                        // when hashType is exactly "V2", because ignoreCase is false, so "v2"
                        // takes the plain path.
                        if (hashName.equals(
                                "lookup_api_hash",
                                ignoreCase = true
                            )
                        ) {
                            finalHash = HashGenerationUtils.generateHashFromSDK(hashData!!, postSalt)
                        } else {
                            finalHash = if (hashType.equals("V2", ignoreCase = false)) {
                                HashGenerationUtils.generateV2HashFromSDK(hashData!!, postSalt)
                            } else {
                                HashGenerationUtils.generateHashFromSDK(hashData!!, postSalt)
                            }
                        }
                        // Only a non-null hash is passed back to the listener.
                        if (finalHash != null) {
                            val dataMap = HashMap<String, String>()
                            dataMap[hashName!!] = finalHash
                            hashGenerationListener.onHashGenerated(dataMap)
                        }
                    }
                }

                override fun setWebViewProperties(webView: WebView?, bank: Any?) {
                }
            })
    }

    /**
     * Returns a fresh config on each call, with fixed display and auto-approve settings and the
     * merchant name shown in the checkout.
     */
    private fun getCheckoutConfig(): PayUCheckoutProConfig {
        val checkoutProConfig = PayUCheckoutProConfig()
        checkoutProConfig.setShowCbToolbar(true)
        checkoutProConfig.setAutoSelectOtp(true)
        checkoutProConfig.setAutoApprove(true)
        checkoutProConfig.setSurePayCount(1)
        checkoutProConfig.setShowExitConfirmationOnPaymentScreen(true)
        checkoutProConfig.setShowExitConfirmationOnCheckoutScreen(true)
        checkoutProConfig.setMerchantName(merchantName)
        checkoutProConfig.setWaitingTime(3000)
        checkoutProConfig.setMerchantResponseTimeout(3000)

        return checkoutProConfig
    }


    /**
     * Expects the callback object to be a HashMap holding payuResponse and merchantResponse
     * entries. The dialog is not cancellable, so only OK closes it.
     */
    private fun processResponse(payUCheckoutProResponse: Any?) {
        val data = payUCheckoutProResponse as HashMap<*, *>
        val builder = AlertDialog.Builder(this).setCancelable(false)
        builder.setMessage(
            "PayU's Data: " + payUCheckoutProResponse["payuResponse"] + "\n\n\n Merchant's Data: " + payUCheckoutProResponse["merchantResponse"]
        ).setPositiveButton(
            "OK"
        ) { dialog, which -> dialog.dismiss() }.show()
    }

    /**
     * Both bounds are inclusive, and a stored limit that is missing or not a number counts as 0.0.
     * For example, with min "100" and max "50000", 100 passes and 99.5 is rejected.
     */
    private fun deposit(amount: String) {
        if (amount.toDouble() >= (sharedPreferences.getString("min_deposit", "0")!!
                .toDoubleOrNull() ?: 0.0) && amount.toDouble() <= (sharedPreferences.getString("max_deposit", "0")!!
                .toDoubleOrNull() ?: 0.0)
        ) {
            // The gateway value is compared as an exact string. Any value other than "1" or "-1",
            // including an empty one, goes to the UPI path through addFund.
            if (sharedPreferences.getString("gateway", "").toString() == "1") {
                // Reloads the key and salt from preferences, so PayU gets the stored values even
                // when this instance's getWallet response has not arrived yet.
                prodKey = sharedPreferences.getString("prodKey", "").toString()
                prodSalt = sharedPreferences.getString("prodSalt", "").toString()
                val payUPaymentParams = preparePayUBizParams()
                initUiSdk(payUPaymentParams)
            } else if(sharedPreferences.getString("gateway", "").toString()=="-1"){
                // The QR screen gets the raw entered amount text plus the stored UPI id and name.
                val intent = Intent(this, QrPaymentActivity::class.java)
                intent.putExtra( "amount", amount)
                intent.putExtra( "upiId", sharedPreferences.getString("upi_payment_id", ""))
                intent.putExtra( "merchantName", sharedPreferences.getString("upi_name", ""))
                startActivity(intent)
            } else {
                addFund(amount)
            }
        } else {
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Error")
            builder.setMessage(
                "Amount should be between " + sharedPreferences.getString("min_deposit", "0") + " and " + sharedPreferences.getString(
                    "max_deposit",
                    "0"
                )
            )
            builder.setPositiveButton(
                "OK",
                DialogInterface.OnClickListener { dialog, which -> builder.create().dismiss() })
            builder.show()
        }
    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * Holds the instance built in payUsingUpi, so the same object registers the listener and
     * starts the payment.
     */
    private var easyUpiPayment: EasyUpiPayment? = null


    /**
     * POSTs the phone number, final_amt and the detail string. A msg toast is shown either way,
     * and only success "1" also finishes the activity.
     */
    private fun saveOnServer(id: String) {
        val queue: RequestQueue = Volley.newRequestQueue(applicationContext)
        val url: String = Config().ADD_FUND
        val stringRequest: StringRequest = object : StringRequest(
            Method.POST, url,
            Response.Listener { response: String? ->
                try {
                    val respobj = JSONObject(response!!)
                    if (respobj.optString("success") == "1") {
                        Toast.makeText(this, respobj.optString("msg"), Toast.LENGTH_SHORT).show()
                        finish()
                    } else {
                        Toast.makeText(this, respobj.optString("msg"), Toast.LENGTH_SHORT).show()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }, Response.ErrorListener { error: VolleyError? ->
                Toast.makeText(this, "Payment not saved, contact admin: $error", Toast.LENGTH_LONG).show()
            }) {
            @Throws(AuthFailureError::class)
            override fun getParams(): MutableMap<String?, String?> {
                val params: MutableMap<String?, String?> = HashMap<String?, String?>()
                params["phone_number"] =
                    sharedPreferences.getString("mobile", "").toString()
                // final_amt comes from the add tap that led here, so this is the raw entered text,
                // for example "500" rather than UPI's "500.00".
                params["amount"] = final_amt.toString()
                params["trans_detail"] = id
                return params
            }
        }
        // Sets a 60000 ms timeout and keeps Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(
            DefaultRetryPolicy(
                60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        )
        queue.addRequestFinishedListener<String> { queue.stop() }
        queue.add<String?>(stringRequest)
    }
    override fun onTransactionCompleted(transactionDetails: TransactionDetails) {
        // Only SUCCESS reaches the server. FAILURE and SUBMITTED show toasts, and any other status
        // does nothing.
        when (transactionDetails.getTransactionStatus()) {
            TransactionStatus.SUCCESS -> {
                saveOnServer(payType + "&&&&" + transactionDetails.getTransactionId())
            }

            TransactionStatus.FAILURE -> {
                Toast.makeText(this, "Failed", Toast.LENGTH_SHORT).show()
            }

            TransactionStatus.SUBMITTED -> {
                Toast.makeText(this, "Pending | Submitted", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onTransactionCancelled() {
        Toast.makeText(this, "Cancelled by user", Toast.LENGTH_SHORT).show()
    }
    /**
     * Removes the pending ticker post so the handler stops updating this activity's views after it
     * is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(runnable)
    }
}
