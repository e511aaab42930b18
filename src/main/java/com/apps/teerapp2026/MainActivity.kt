/*
 * Splash screen that waits 3 seconds, then opens HomeActivity if "isLoggedIn" in the "myApp"
 * preferences is non-empty, or RegisterActivity otherwise.
 */
package com.apps.teerapp2026

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity

class MainActivity : AppCompatActivity() {
    private lateinit var sharedPreferences: SharedPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        sharedPreferences = this.getSharedPreferences("myApp", MODE_PRIVATE)
        // The delay runs on the main looper. Finishing in both branches removes the splash from
        // the back stack.
        Handler(Looper.getMainLooper()).postDelayed({
            val isLoggedIn = sharedPreferences.getString("isLoggedIn","")
            if (!isLoggedIn.isNullOrEmpty()){
                startActivity(Intent(this,HomeActivity::class.java))
                finish()
            }else{
                startActivity(Intent(this,RegisterActivity::class.java))
                finish()
            }
        },3000L)

    }
}
