/*
 * Shows and edits the user's bank account number, bank name and IFSC for the mobile number kept in
 * the "myApp" shared preferences. On open, getUpi posts that mobile number and fills the three
 * fields from the reply's data object, caching each value in preferences under the same key. The
 * update button checks the fields in order and, only if all pass, update posts them with the
 * mobile number and caches the values the server sends back. Both requests run on a fresh Volley
 * queue that stops itself once its request finishes.
 */
package com.apps.teerapp2026

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.android.material.textfield.TextInputEditText
import org.json.JSONException
import org.json.JSONObject
import android.content.SharedPreferences
import java.util.HashMap

class Account : AppCompatActivity() {
    /**
     * Opened in onCreate before any request; supplies the mobile number sent with both requests
     * and receives the cached ac_number, bank and ifsc.
     */
    lateinit var sharedPreferences: SharedPreferences
    private lateinit var etBank: TextInputEditText
    private lateinit var etIfsc: TextInputEditText
    lateinit var ivBack: ImageView
    private lateinit var etAccount: TextInputEditText
    private lateinit var btnUpdate: AppCompatButton


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account)
        sharedPreferences = getSharedPreferences("myApp", Context.MODE_PRIVATE)
        ivBack = findViewById(R.id.ivBack)
        ivBack.setOnClickListener {
            finish()
        }
        etBank = findViewById(R.id.etBank)
        etAccount = findViewById(R.id.etAccount)
        etIfsc = findViewById(R.id.etIfsc)
        btnUpdate = findViewById(R.id.btnUpdate)
        btnUpdate.setOnClickListener {
            // Fields are checked in the order bank, account, IFSC, and only the first failing one
            // gets an error. Each must have at least two characters after trimming, so " a " trims
            // to "a" and fails. update() runs only when all three pass.
            if (TextUtils.isEmpty(etBank.text.toString().trim())) {
                etBank.error = "Required Field"
            } else if (etBank.text.toString().trim().length < 2) {
                etBank.error = "Required Field"
            } else if (TextUtils.isEmpty(etAccount.text.toString().trim())) {
                etAccount.error = "Required Field"
            } else if (etAccount.text.toString().trim().length < 2) {
                etAccount.error = "Required Field"
            } else if (TextUtils.isEmpty(etIfsc.text.toString().trim())) {
                etIfsc.error = "Required Field"
            } else if (etIfsc.text.toString().trim().length < 2) {
                etIfsc.error = "Required Field"
            } else {
                update()
            }
        }
        // Runs after every field is bound, since its response writes into etAccount, etBank and
        // etIfsc.
        getUpi()
    }

    private fun getUpi() {

        val url = Config().UPI_API
        val stringRequest: StringRequest = object : StringRequest(
            Method.POST, url,
            Response.Listener { response ->
                try {
                    val jsonObject = JSONObject(response)
                    // The fields are filled before preferences are written. If the reply lacks
                    // "ifsc", the account and bank fields are already set but nothing is cached,
                    // and the catch shows the exception.
                    etAccount.setText(jsonObject.getJSONObject("data").getString("ac_number"))
                    etBank.setText(jsonObject.getJSONObject("data").getString("bank"))
                    etIfsc.setText(jsonObject.getJSONObject("data").getString("ifsc"))
                    sharedPreferences.edit()
                        .putString(
                            "ac_number",
                            jsonObject.getJSONObject("data").getString("ac_number")
                        ).apply()
                    sharedPreferences.edit().putString(
                        "bank",
                        jsonObject.getJSONObject("data").getString("bank")
                    ).apply()
                    sharedPreferences.edit().putString(
                        "ifsc",
                        jsonObject.getJSONObject("data").getString("ifsc")
                    ).apply()

                } catch (e: JSONException) {
                    e.printStackTrace()
                    Toast.makeText(this@Account, e.toString(), Toast.LENGTH_LONG).show()
                }
            },
            Response.ErrorListener { error ->
                Toast.makeText(
                    this@Account,
                    error.toString(),
                    Toast.LENGTH_LONG
                ).show()
            }
        ) {
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                // A missing mobile entry sends an empty string.
                params["mobile"] = sharedPreferences.getString("mobile", "").toString()
                return params
            }
        }
        val requestQueue = Volley.newRequestQueue(this)
        // Each call builds its own queue; stopping it after the first finished request makes it a
        // one-shot queue.
        requestQueue.addRequestFinishedListener<String> { requestQueue.stop() }
        requestQueue.add(stringRequest)

    }

    private fun update() {

        val url = Config().ACCOUNT_API
        val stringRequest: StringRequest = object : StringRequest(
            Method.POST, url,
            Response.Listener { response ->
                try {
                    // Unlike getUpi, this reply carries msg, ac_number, bank and ifsc at the top
                    // level, not under data.
                    val jsonObject = JSONObject(response)
                    Toast.makeText(
                        this@Account,
                        jsonObject.getString("msg"), Toast.LENGTH_SHORT
                    ).show()
                    // The cache takes the server's echoed values, not the typed ones. A missing
                    // key stops only the writes after it, since each apply runs before the next
                    // getString.
                    sharedPreferences.edit()
                        .putString("ac_number", jsonObject.getString("ac_number")).apply()
                    sharedPreferences.edit().putString("bank", jsonObject.getString("bank")).apply()
                    sharedPreferences.edit().putString("ifsc", jsonObject.getString("ifsc")).apply()
                } catch (e: JSONException) {
                    e.printStackTrace()
                    Toast.makeText(this@Account, e.toString(), Toast.LENGTH_LONG).show()
                }
            },
            Response.ErrorListener { error ->
                Toast.makeText(
                    this@Account,
                    error.toString(),
                    Toast.LENGTH_LONG
                ).show()
            }
        ) {
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                // Values are sent trimmed, matching the lengths the validation checked.
                params["ac_number"] = etAccount.text.toString().trim()
                params["bank"] = etBank.text.toString().trim()
                params["ifsc"] = etIfsc.text.toString().trim()
                params["mobile"] = sharedPreferences.getString("mobile", "").toString()

                return params
            }
        }
        val requestQueue = Volley.newRequestQueue(this)
        requestQueue.addRequestFinishedListener<String> { requestQueue.stop() }
        requestQueue.add(stringRequest)
    }


}
