/*
 * Shows a game and round taken from the launching intent, counts down to that round's close time,
 * and offers two entry screens that both receive the same three extras. The close time and the
 * current clock are both reduced to hh:mm a on the same epoch day, so their difference is the
 * milliseconds left in today's round. A MyCounter ticks each second to print that difference as
 * hh:mm:ss, and when it finishes it opens HomeActivity and closes this screen; onDestroy cancels
 * it so it cannot fire after the activity is gone.
 */
package com.apps.teerapp2026

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class GameSelect : AppCompatActivity() {
    lateinit var tvGameName:TextView
    lateinit var tvTime:TextView
    lateinit var cvNumber:AppCompatButton
    lateinit var cvHousing:AppCompatButton
    lateinit var gameType:String
    lateinit var gameName:String
    lateinit var closeTime:String
    lateinit var timer:MyCounter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_select)
        val extras = intent.extras
        if (extras != null) {
            gameName = extras.getString("gameName")!!
            gameType = extras.getString("gameType")!!
            closeTime = extras.getString("closeTime")!!
        }
        tvGameName = findViewById(R.id.tvGameName)
        tvTime = findViewById(R.id.tvTime)
        cvNumber = findViewById(R.id.cvNumber)
        cvHousing = findViewById(R.id.cvHousing)
        tvGameName.text = "$gameName ($gameType)"
        val format = SimpleDateFormat("hh:mm a", Locale.US)
        var date1: Date? = null
        var cTime: Date? = null

        try {
            date1 = format.parse(closeTime)
            // Formatting now and parsing it back drops the date and the seconds, e.g. 15:10:42
            // becomes "03:10 PM", matching how the close time was parsed.
            cTime = format.parse(format.format(Date()))
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        // E.g. a close time of "04:30 PM" read at "03:10 PM" gives 80 minutes, which is 4,800,000
        // ms.
        var difference:Long = date1!!.getTime()-cTime!!.getTime()
        timer = MyCounter(difference, 1000)
        timer.start()
        cvNumber.setOnClickListener {
            val intent = Intent(this, ShillongSN::class.java)
            intent.putExtra("gameName", gameName)
            intent.putExtra("gameType", gameType)
            intent.putExtra("closeTime", closeTime)
            startActivity(intent)
        }
        cvHousing.setOnClickListener {
            val intent = Intent(this, ShillongHE::class.java)
            intent.putExtra("gameName", gameName)
            intent.putExtra("gameType", gameType)
            intent.putExtra("closeTime", closeTime)
            startActivity(intent)
        }
    }

    override fun onDestroy() {
        timer.cancel()
        super.onDestroy()
    }
    inner class MyCounter(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
            var intent = Intent(this@GameSelect, HomeActivity::class.java)
            startActivity(intent)
            finish()
        }

        /**
         * Splits the remaining ms into whole hours, leftover minutes and leftover seconds:
         * 4,805,000 ms gives 1 h, 80 − 60 = 20 min and 4,805 − 4,800 = 5 s, shown as "01:20:05
         * Sec".
         */
        override fun onTick(millisUntilFinished: Long) {
            tvTime.setText(
                String.format(
                    "%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(
                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished)
                    ),
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                    )
                ) + " Sec"
            )
        }
    }
}
