/*
 * Shows and edits the user's GPay identifier. On creation, getUpi posts the stored mobile number
 * to UPI_API, fills the field from data.gpay and caches that value under "gpay". The update button
 * checks the field, then update() posts the field and the mobile number to GPAY_API, shows the
 * returned msg and caches the returned gpay. Both requests read "mobile" from the "myApp"
 * preferences and write "gpay" to them. Every request runs on its own Volley queue, which is
 * stopped once that request finishes.
 */
package com.apps.teerapp2026

import android.content.SharedPreferences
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

class GPay : AppCompatActivity() {

    lateinit var ivBack:ImageView
    lateinit var sharedPreferences: SharedPreferences

    private lateinit var etMobile:TextInputEditText
    private lateinit var btnUpdate:AppCompatButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gpay)

        // This one preferences file supplies the mobile number sent with every request and
        // receives the cached gpay value.
        sharedPreferences = getSharedPreferences("myApp", MODE_PRIVATE)
        ivBack = findViewById(R.id.ivBack)
        ivBack.setOnClickListener {
            finish()
        }

        etMobile = findViewById(R.id.etMobile)
        btnUpdate = findViewById(R.id.btnUpdate)
        btnUpdate.setOnClickListener {
            // The trimmed text must have at least 2 characters, so an empty, blank or
            // one-character entry is rejected.
            if (TextUtils.isEmpty(etMobile.text.toString().trim()) || etMobile.text.toString().trim().length < 2) {
                etMobile.error = "Required Field"
            } else {
                update()
            }
        }

        // The fetch runs on every creation, and the field is filled in only when the response
        // arrives.
        getUpi()
    }
    private fun getUpi() {
        val url = Config().UPI_API
        val stringRequest: StringRequest = object : StringRequest(Method.POST, url,
            Response.Listener { response ->
                try {
                    val jsonObject = JSONObject(response)
                    // The response must have the shape {"data":{"gpay":...}}. A missing key throws
                    // JSONException, which is shown as a toast and leaves the field and the cache
                    // unchanged.
                    sharedPreferences.edit().putString("gpay", jsonObject.getJSONObject("data").getString("gpay")).apply()
                    etMobile.setText(jsonObject.getJSONObject("data").getString("gpay"))
                } catch (e: JSONException) {
                    e.printStackTrace()
                    Toast.makeText(this@GPay, e.toString(), Toast.LENGTH_LONG).show()
                }
            }, Response.ErrorListener { error ->
                Toast.makeText(this@GPay, error.toString(), Toast.LENGTH_LONG).show()
            }) {
            // Volley sends this map as the form-encoded POST body.
            override fun getParams(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                // Sends an empty string when no mobile number is stored.
                params["mobile"] = sharedPreferences.getString("mobile", "").toString()
                return params
            }
        }
        // A new queue is made for each request. The finished listener runs after success or error
        // and stops the queue.
        val requestQueue = Volley.newRequestQueue(this)
        requestQueue.addRequestFinishedListener<String> { requestQueue.stop() }
        requestQueue.add(stringRequest)
    }
    private fun update() {
        val url = Config().GPAY_API
        val stringRequest: StringRequest = object : StringRequest(Method.POST, url,
            Response.Listener { response ->
                try {
                    val jsonObject = JSONObject(response)
                    // The update response is read at the top level. If "gpay" is missing, the msg
                    // toast has already been shown and a second toast with the JSONException
                    // follows.
                    Toast.makeText(this@GPay, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show()
                    sharedPreferences.edit().putString("gpay", jsonObject.getString("gpay")).apply()
                } catch (e: JSONException) {
                    e.printStackTrace()
                    Toast.makeText(this@GPay, e.toString(), Toast.LENGTH_LONG).show()
                }
            }, Response.ErrorListener { error ->
                Toast.makeText(this@GPay, error.toString(), Toast.LENGTH_LONG).show()
            }) {
            override fun getParams(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                // The field is read when Volley builds the body, which happens at send time rather
                // than on the click.
                params["gpay"] = etMobile.text.toString().trim()
                params["mobile"] = sharedPreferences.getString("mobile", "").toString()
                return params
            }
        }
        val requestQueue = Volley.newRequestQueue(this)
        requestQueue.addRequestFinishedListener<String> { requestQueue.stop() }
        requestQueue.add(stringRequest)
    }

}
