/*
 * Shows a login form, checks the mobile and password lengths, and posts them with a stored
 * messaging token to the login endpoint. onCreate starts an asynchronous Firebase Messaging token
 * lookup that saves the token under "token", then fetches admin contact details and wires the two
 * buttons. On a success reply, login writes the profile fields and "isLoggedIn" to the "myApp"
 * preferences that MainActivity reads at startup, then opens HomeActivity. Each request gets its
 * own Volley queue, which is stopped once that request finishes.
 */
package com.apps.teerapp2026

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.firebase.messaging.FirebaseMessaging
import org.json.JSONException
import org.json.JSONObject

class LoginActivity : AppCompatActivity() {

    lateinit var sharedPreferences: SharedPreferences
    lateinit var etMobile: EditText
    lateinit var etPassword: EditText
    private lateinit var btnRegister: TextView
    private lateinit var btnLogin: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // This is the same "myApp" file that MainActivity and Paytm open, so keys written here,
        // such as "mobile", are read there.
        sharedPreferences = this.getSharedPreferences("myApp", MODE_PRIVATE)
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener { task ->
                if (!task.isSuccessful) {

                    // On failure no token is stored, and login then sends "0" as fcm_token.
                    return@addOnCompleteListener
                }
                // Get new FCM registration token
                val token = task.result
                // The write happens whenever the task completes, so a login clicked before that
                // still sends "0".
                sharedPreferences.edit().putString("token",token).apply()
            }
        // Its callbacks use only preferences and toasts, so it does not depend on the views bound
        // below.
        getWallet()
        etMobile= findViewById(R.id.etMobile)
        etPassword= findViewById(R.id.etPassword)
        btnLogin= findViewById(R.id.btnLogin)
        btnRegister= findViewById(R.id.btnRegister)
        btnLogin.setOnClickListener {
            // Length is measured after trimming, so " 123456789 " (11 characters, 9 trimmed) is
            // rejected, while inner spaces still count toward the 10.
            if (etMobile.text.isNotEmpty()&&etMobile.text.toString().trim().length>=10){
                // The password needs at least 4 characters after trimming.
                if (etPassword.text.isNotEmpty()&&etPassword.text.toString().trim().length>=4){
                    login()
                }else{
                    etPassword.error="Please Enter Valid Password"
                }
            }else{
                etMobile.error="Please Enter Valid Mobile Number"
            }


        }
        btnRegister.setOnClickListener {
            startActivity(Intent(applicationContext,RegisterActivity::class.java))
            // The activity is finished, so Back from registration does not return here.
            finish()
        }
    }
    private fun login() {
        val queue = Volley.newRequestQueue(applicationContext)
        val url = Config().LOGIN_API
        val postRequest: StringRequest =
            object : StringRequest(Request.Method.POST, url,
                Response.Listener { response ->
                    try {
                        val jsonObject = JSONObject(response)
                        Log.d("msg:",jsonObject.optString("msg"))
                        // The comparison ignores case. Any other value, or a missing key, leaves
                        // the user on this screen, though the "msg" toast below still appears.
                        if (jsonObject.optString("success").equals("1",true)){
                            sharedPreferences.edit().apply {
                                putString("isLoggedIn","1")
                                // If "data" is missing, getJSONObject throws before the editor's
                                // apply runs. Nothing is saved, no navigation happens, and the
                                // catch shows the exception.
                                putString("name",jsonObject.getJSONObject("data").optString("name"))
                                putString("email",jsonObject.getJSONObject("data").optString("email"))
                                putString("mobile",jsonObject.getJSONObject("data").optString("phone_number"))
                                putString("status",jsonObject.getJSONObject("data").optString("status"))
                            }.apply()
                            startActivity(Intent(applicationContext,HomeActivity::class.java))
                            finish()
                        }
                        // This runs in both branches, including right after finish() on success.
                        Toast.makeText(this@LoginActivity , jsonObject.optString("msg") , Toast.LENGTH_SHORT).show()
                    } catch (e: JSONException) {
                        Toast.makeText(this@LoginActivity , e.toString() , Toast.LENGTH_SHORT).show()
                    }
                }, Response.ErrorListener { error ->
                    Toast.makeText(this@LoginActivity , error.toString() , Toast.LENGTH_SHORT).show()
                }) {
                // Volley calls this while building the request body, so the field values and token
                // are read at send time.
                override fun getParams(): Map<String, String> {
                    val params = HashMap<String, String>()
                    params["phone_number"] = etMobile.text.toString().trim()
                    params["password"] = etPassword.text.toString().trim()
                    // The "0" default covers a token that has not been stored yet.
                    params["fcm_token"] = sharedPreferences.getString("token","0").toString()
                    return params
                }
            }
        // The listener fires on success or error, so each new queue serves exactly one request.
        queue.addRequestFinishedListener<String> { queue.stop() }
        queue.add(postRequest)
    }
    private fun getWallet(){
        val queue = Volley.newRequestQueue(applicationContext)
        val url = Config().WALLET_API
        val postRequest: StringRequest =
            object : StringRequest(Method.POST, url,
                Response.Listener { response ->
                    try {
                        val jsonObject = JSONObject(response)
                        sharedPreferences.edit().apply{
                            // optString gives "" for a missing admin field, but a missing "data"
                            // object throws and neither key is written.
                            putString("admin_mobile", jsonObject.getJSONObject("data").optString("admin_mobile"))
                            putString("admin_wp", jsonObject.getJSONObject("data").optString("admin_wp"))
                        }.apply()
                    } catch (e: JSONException) {
                        Toast.makeText(this@LoginActivity , e.toString() , Toast.LENGTH_SHORT).show()
                    }
                }, Response.ErrorListener { error ->
                    Toast.makeText(this@LoginActivity , error.toString() , Toast.LENGTH_SHORT).show()
                }) {
                // No parameters are added, so the POST carries an empty form body.
                override fun getParams(): Map<String, String> {
                    val params = HashMap<String, String>()

                    return params
                }
            }
        queue.addRequestFinishedListener<String> { queue.stop() }
        queue.add(postRequest)
    }
}
