/*
 * Shows the profile for the number saved under "mobile" in the "myApp" preferences. onCreate binds
 * the name, email and mobile views, then calls getProfile. getProfile sends a GET with that number
 * appended to the URL and fills the three views from the response's data object. Missing fields
 * show as empty text, a malformed response is only logged, and a network error shows a long toast.
 */
package com.apps.teerapp2026

import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

class ProfileActivity : AppCompatActivity() {

    var tvname: EditText? = null
    var tvMobile: TextView? = null

    var  sharedPreferences: SharedPreferences? = null

    var tvEmail: EditText? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
         sharedPreferences = getSharedPreferences("myApp",
            AppCompatActivity.MODE_PRIVATE
        )
        tvname = findViewById(R.id.tvname)
        tvEmail = findViewById(R.id.tvEmail)
        tvMobile = findViewById(R.id.tvMobile)

        getProfile()
    }
    private fun getProfile() {

        // The number is appended as is; if it is not stored, "" is appended and the base URL alone
        // is requested.
        val url = Config().GET_PROFILE + sharedPreferences!!.getString("mobile", "")
        val stringRequest = object : StringRequest(Method.GET, url,
            Response.Listener<String> { s: String? ->
                Log.d("res", s.toString())
                try {
                    val jsonObject = JSONObject(s!!)
                    // If "data" is missing, this throws, the catch logs it, and the views keep
                    // their layout text.
                    val dataObject = jsonObject.getJSONObject("data")

                    // optString returns "" for an absent key, so missing fields blank the view
                    // rather than throwing.
                    tvname!!.setText(dataObject.optString("name"))
                    tvEmail!!.setText(dataObject.optString("email"))
                    tvMobile!!.setText(dataObject.optString("phone_number"))
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            },
            Response.ErrorListener {
                Toast.makeText(
                    applicationContext, "Register" +
                            " error" + it.toString(),
                    Toast.LENGTH_LONG
                ).show()
            }) {
            // The map is empty, and Volley does not use params as a body for a GET, so the number
            // travels only in the URL.
            override fun getParams(): Map<String, String>? {
                val info: MutableMap<String, String> = HashMap()
                return info
            }
        }
        val queue = Volley.newRequestQueue(this)
        // No finished listener is added here, so this queue is not stopped after the response.
        queue.add(stringRequest)
    }


}
