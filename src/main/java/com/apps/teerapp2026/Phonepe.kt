/*
 * Shows and edits the value stored under "phonepe" for the signed-in mobile number. On creation,
 * getUpi posts the saved "mobile" value and fills both the field and the "myApp" preferences from
 * data.phonepe. The update button first checks the trimmed input, then calls update, which posts
 * the entered value with "mobile" and stores the "phonepe" value the server returns. Each request
 * builds its own Volley queue, and that queue stops itself once its single request finishes. JSON
 * and network failures appear as long toasts.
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
import java.util.HashMap

class Phonepe : AppCompatActivity() {

    lateinit var sharedPreferences: SharedPreferences
    lateinit var ivBack: ImageView
    private lateinit var etMobile: TextInputEditText
    private lateinit var btnUpdate: AppCompatButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phonepe)
        // Both requests read "mobile" from this store when Volley builds their params, so it must
        // be assigned before getUpi runs below.
        sharedPreferences = getSharedPreferences("myApp", MODE_PRIVATE)

        ivBack = findViewById(R.id.ivBack)
        ivBack.setOnClickListener {
            finish()
        }
        etMobile = findViewById(R.id.etMobile)

        btnUpdate = findViewById(R.id.btnUpdate)
        btnUpdate.setOnClickListener {
            // Both checks use the trimmed text and show the same message; for example, " 9 " trims
            // to "9", which has length 1 and fails the second check.
            if (TextUtils.isEmpty(etMobile.text.toString().trim())) {
                etMobile.error = "Required Field"
            } else if (etMobile.text.toString().trim().length < 2) {
                etMobile.error = "Required Field"
            } else {
                update()
            }
        }
        // The response's setText replaces anything the user typed while the request was in flight.
        getUpi()
    }

    private fun getUpi() {

        val url = Config().UPI_API
        val stringRequest =
            object : StringRequest(Method.POST, url, Response.Listener { response ->

                try {
                    val obj = JSONObject(response)
                    // The value is saved before the field is filled; if "data" or "phonepe" is
                    // missing, getJSONObject or getString throws, nothing is saved and the
                    // exception text is toasted.
                    sharedPreferences.edit()
                        .putString("phonepe", obj.getJSONObject("data").getString("phonepe"))
                        .apply()
                    etMobile.setText(obj.getJSONObject("data").getString("phonepe"))
                } catch (e: JSONException) {
                    e.printStackTrace()
                    Toast.makeText(this@Phonepe, e.toString(), Toast.LENGTH_LONG).show()
                }
            }, Response.ErrorListener { error ->
                Toast.makeText(this, "" + error, Toast.LENGTH_LONG).show()
            }) {
                override fun getParams(): MutableMap<String, String> {
                    val params = HashMap<String, String>()
                    // A missing "mobile" key yields "", which is sent as an empty parameter.
                    params["mobile"] = sharedPreferences.getString("mobile", "").toString()
                    return params
                }
            }
        val queue = Volley.newRequestQueue(this)
        // The listener fires after success or error, so this one-request queue does not keep its
        // threads running afterwards.
        queue.addRequestFinishedListener<String> { queue.stop() }
        queue.add(stringRequest)
    }

    private fun update() {
        val url = Config().PHONEPE_API
        val stringRequest =
            object : StringRequest(Method.POST, url, Response.Listener { response ->
                try {
                    val obj = JSONObject(response)
                    // "msg" is toasted before "phonepe" is read; if "phonepe" is absent, a second
                    // toast shows the JSONException and the stored value stays as it was.
                    Toast.makeText(this, obj.getString("msg"), Toast.LENGTH_SHORT).show()
                    sharedPreferences.edit().putString("phonepe", obj.getString("phonepe")).apply()
                } catch (e: JSONException) {
                    e.printStackTrace()
                    Toast.makeText(this@Phonepe, e.toString(), Toast.LENGTH_LONG).show()
                }
            }, Response.ErrorListener { error ->
                Toast.makeText(this, "" + error, Toast.LENGTH_LONG).show()
            }) {
                override fun getParams(): MutableMap<String, String> {
                    val params = HashMap<String, String>()
                    // The field is read when Volley builds the request body, not at the moment of
                    // the click.
                    params["phonepe"] = etMobile.text.toString().trim()
                    params["mobile"] = sharedPreferences.getString("mobile", "").toString()
                    return params
                }
            }
        val queue = Volley.newRequestQueue(this)
        queue.addRequestFinishedListener<String> { queue.stop() }
        queue.add(stringRequest)
    }
}
