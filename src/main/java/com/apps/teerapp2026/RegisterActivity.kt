/*
 * Collects a name, mobile number and password, checks them locally, and posts them with the
 * device's FCM token to the registration endpoint through Volley. The token is fetched
 * asynchronously in onCreate and stored in the "myApp" preferences, and getParams reads it back
 * later; if it has not arrived yet, "0" is sent. When the response's "success" is "1", the user is
 * marked as logged in in those same preferences and HomeActivity opens.
 */
package com.apps.teerapp2026

import android.content.Context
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

class RegisterActivity : AppCompatActivity() {
    private lateinit var btnRegister: TextView
    private lateinit var tvLogin: TextView
    lateinit var etName : EditText
    lateinit var etMobile : EditText
    lateinit var etPassword : EditText
    lateinit var sharedPreferences: SharedPreferences
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        sharedPreferences = getSharedPreferences("myApp", Context.MODE_PRIVATE)
        // Runs in the background; the token is written only if the task succeeds, and nothing is
        // retried on failure.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener({ task ->
            if (task.isSuccessful()) {
                sharedPreferences.edit().putString("token", task.getResult())
                    .apply()
            }
        })


        etMobile = findViewById(R.id.etMobile)
        etPassword = findViewById(R.id.etPassword)
        tvLogin = findViewById(R.id.tvLogin)
        btnRegister = findViewById(R.id.btnRegister)
        etName = findViewById(R.id.etName)

        btnRegister.setOnClickListener {
            // Checks run name, then mobile, then password, and stop at the first failure, so only
            // one field shows an error at a time. Lengths are measured after trimming: "  a "
            // fails the name check because it trims to length 1.
            if((etName.text.isNotEmpty()) && (etName.text.toString().trim().length >= 2)){
                // Any text of 10 or more characters passes; there is no check that it is digits
                // and no upper limit.
                if((etMobile.text.isNotEmpty()) && (etMobile.text.toString().trim().length >= 10)){
                    if((etPassword.text.isNotEmpty()) && (etPassword.text.toString().trim().length >= 4)){
                        register()
                    }else{
                        etPassword.error = "Please Enter Valid Password"
                    }
                }else{
                    etMobile.error = "Please Enter Valid Mobile Number"
                }
            }else{
                etName.error = "Please Enter Valid Name"
            }
        }
        tvLogin.setOnClickListener{
            startActivity(Intent(applicationContext, LoginActivity::class.java))
            // Finishing means Back from the login screen does not return here.
            finish()
        }
    }

    private fun register() {
        val queue = Volley.newRequestQueue(applicationContext)

        val url: String = Config().REGISTER_API
        val request: StringRequest = object : StringRequest(Request.Method.POST, url, Response.Listener { response ->
            try {
                val jsonObject = JSONObject(response)
                Log.d("msg:",jsonObject.optString("msg"))
                // Any value other than "1", such as "0" or a missing key, keeps the user on this
                // screen and only shows the message.
                if (jsonObject.optString("success").equals("1", ignoreCase = true)) {
                    val editor = sharedPreferences.edit()
                    // Login state and status are stored as the string "1", not as booleans.
                    editor.putString("isLoggedIn", "1");
                    editor.putString("name", etName.text.toString().trim())
                    editor.putString("mobile", etMobile.text.toString().trim());
                    editor.putString("status","1")
                    editor.apply()
                    startActivity(Intent(applicationContext, HomeActivity::class.java))
                    finish()
                }
                // The toast also shows on success, after finish() has been called.
                Toast.makeText(this@RegisterActivity, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show()
            } catch (e: JSONException) {
                // A response that is not valid JSON is shown to the user as the exception text.
                Toast.makeText(this@RegisterActivity, e.toString(), Toast.LENGTH_SHORT).show()
            }
        },
            Response.ErrorListener { error ->
                Toast.makeText(this@RegisterActivity, error.toString(), Toast.LENGTH_SHORT).show()
            },
        ) {
            override fun getParams(): MutableMap<String?, String?>? {
                val params: MutableMap<String?, String?> = HashMap()
                params["user_name"] = etName.text.toString().trim()
                params["user_phone"] =etMobile.text.toString().trim()
                params["user_password"] = etPassword.text.toString().trim()
                // Volley calls getParams when it builds the body, so it takes the current field
                // values and whatever token is stored at that moment.
                params["fcm_token"] = "${sharedPreferences.getString("token","0")}"
                return params
            }
        }
        // Each register() call owns its queue and stops it once this request finishes, whether it
        // succeeded or failed.
        queue.addRequestFinishedListener<String> { queue.stop() }
        queue.add(request)
    }
}
