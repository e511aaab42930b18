/*
 * Lets the user view and change a stored "paytm" value. On create it posts the saved mobile to the
 * UPI endpoint, then fills the field and the preference from data.paytm. The Update button checks
 * the input and posts it with the mobile to the Paytm endpoint, then stores the reply's top-level
 * "paytm". Each call builds its own Volley queue that stops after its single request, so the two
 * requests can be in flight together.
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

class Paytm : AppCompatActivity() {
    lateinit var sharedPreferences: SharedPreferences
    lateinit var ivBack : ImageView
    private lateinit var etMobile : TextInputEditText
    private lateinit var btnUpdate : AppCompatButton
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_paytm)
        sharedPreferences = this.getSharedPreferences("myApp", MODE_PRIVATE)
        ivBack = findViewById(R.id.ivBack)
        ivBack.setOnClickListener {
            finish()
        }
        etMobile = findViewById(R.id.etMobile)
        btnUpdate = findViewById(R.id.btnUpdate)
        btnUpdate.setOnClickListener {
            // Only length is checked: "7" fails, while any two characters such as "ab" pass.
            if (!TextUtils.isEmpty(etMobile.text.toString().trim()) &&etMobile.text.toString().trim().length>=2){
                    update()
            }else{
                etMobile.error = "Required Field"
            }
        }
        getUpi()
    }
    private fun getUpi(){
        val url = Config().UPI_API
        val postRequest: StringRequest =
            object : StringRequest(
                Method.POST, url,
                Response.Listener { response ->
                    try {
                        val jsonObject = JSONObject(response)
                        // getString throws if "paytm" is absent, so the preference and the field
                        // stay unchanged and an exception toast is shown instead.
                        sharedPreferences.edit().putString("paytm",jsonObject.getJSONObject("data").getString("paytm")).apply()
                        etMobile.setText(jsonObject.getJSONObject("data").getString("paytm"))
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        Toast.makeText(this@Paytm, e.toString(), Toast.LENGTH_LONG).show()
                    }
                },
                Response.ErrorListener { error ->
                    Toast.makeText(
                        this@Paytm,
                        error.toString(),
                        Toast.LENGTH_LONG
                    ).show()
                }) {
                override fun getParams(): Map<String, String> {
                    val params = HashMap<String, String>()
                    // This reads the mobile saved by LoginActivity, falling back to "" if it was
                    // never stored.
                    params["mobile"] = sharedPreferences.getString("mobile","").toString()

                    return params
                }
            }
        val queue = Volley.newRequestQueue(this)
        queue.addRequestFinishedListener<String> { queue.stop() }
        queue.add(postRequest)
    }
    private fun update(){
        val url = Config().PAYTM_API
        val postRequest: StringRequest =
            object : StringRequest(
                Method.POST, url,
                Response.Listener { response ->
                    try {
                        val jsonObject = JSONObject(response)
                        // "msg" is read before "paytm". If a reply has a message but no top-level
                        // "paytm", the message toast appears, then an exception toast, and the
                        // preference is left as it was.
                        Toast.makeText(this@Paytm , jsonObject.getString("msg"),Toast.LENGTH_SHORT).show()
                        // This reply is read at the top level, unlike getUpi, which reads "paytm"
                        // inside "data".
                        sharedPreferences.edit().putString("paytm",jsonObject.getString("paytm")).apply()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        Toast.makeText(this@Paytm, e.toString(), Toast.LENGTH_LONG).show()
                    }
                },
                Response.ErrorListener { error ->
                    Toast.makeText(
                        this@Paytm,
                        error.toString(),
                        Toast.LENGTH_LONG
                    ).show()
                }) {
                override fun getParams(): Map<String, String> {
                    val params = HashMap<String, String>()
                    // The trimmed field text is sent as typed, and it is read when Volley builds
                    // the body.
                    params["paytm"] = etMobile.text.toString().trim()
                    params["mobile"] = sharedPreferences.getString("mobile","").toString()
                    return params
                }
            }
        val queue = Volley.newRequestQueue(this)
        queue.addRequestFinishedListener<String> { queue.stop() }
        queue.add(postRequest)
    }
}
