/*
 * Fills each row of a RecyclerView of games from one GameData entry, inflating
 * R.layout.main_design once per holder and rebinding whenever a holder is shown for a position.
 * Each bind shows the name and results, derives the displayed result times as each close time plus
 * 15 minutes, and asks Config().check whether each round's open/close pair returns "yes" to colour
 * the play buttons and the status badge. A "status" value in the "myApp" shared preferences hides
 * the play area, and a gameStatus of "0" forces both buttons to CLOSED. Clicks start the chart
 * screen or GameSelect, passing the game name, round label and close time as extras.
 */
package com.apps.teerapp2026

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class GameDataAdapter(private val gameDataList: List<GameData>, context: Activity) :
    RecyclerView.Adapter<GameDataAdapter.ViewHolder>() {
    /**
     * Held as Context but always built from an Activity, so the click handlers can call
     * startActivity without a new-task flag.
     */
    val context: Context
    init {
        this.context = context
    }
    /**
     * Looks up every row view once when the holder is created, so onBindViewHolder, which runs
     * again each time a holder is reused for another position, only sets values.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        // Initialize views here
        var tvGameName: TextView
        var tvFrResult: TextView
        var tvFrResultTime: TextView
        var tvSrResult: TextView
        var tvSrResultTime: TextView
        var btnFrPlay: Button
        var btnSrPlay: Button
        var tvStatus: TextView
        var llPlay: LinearLayout
        var llStatus: LinearLayout
        var viewDot: View
        var llChart:LinearLayout
        init {
            tvGameName = view.findViewById(R.id.tvGameName)
            tvFrResult = view.findViewById(R.id.tvFrResult)
            tvFrResultTime = view.findViewById(R.id.tvFrResultTime)
            tvSrResult = view.findViewById(R.id.tvSrResult)
            tvSrResultTime = view.findViewById(R.id.tvSrResultTime)
            btnFrPlay = view.findViewById(R.id.btnFrPlay)
            btnSrPlay = view.findViewById(R.id.btnSrPlay)
            tvStatus = view.findViewById(R.id.tvStatus)
            llPlay = view.findViewById(R.id.llPlay)
            llStatus = view.findViewById(R.id.llStatus)
            viewDot = view.findViewById(R.id.viewDot)
            llChart = view.findViewById(R.id.llChart)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the layout's own layout params are applied.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.main_design, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Bind data to views here
        val gameData = gameDataList[position]
        holder.tvGameName.text = gameData.gameName
        holder.tvFrResult.text = gameData.frResult
        holder.tvSrResult.text = gameData.srResult
        var frOpenTime = gameData.frOpenTime
        var frCloseTime = gameData.frCloseTime
        var srOpenTime = gameData.srOpenTime
        var srCloseTime = gameData.srCloseTime
        // Times are parsed and printed as 12-hour "hh:mm a" with English AM/PM and no date part,
        // so they land on 1 Jan 1970 and only the clock time matters.
        val format = SimpleDateFormat("hh:mm a", Locale.US)
        var date1: Date? = null
        try {
            date1 = format.parse(frCloseTime!!)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        var date2: Date? = null
        // Date conversion
        try {
            date2 = format.parse(srCloseTime!!)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        // Shifts each close time by 15 minutes to get the shown result time, e.g. "04:30 PM"
        // becomes "04:45 PM", and "11:50 PM" wraps to "12:05 AM" because only hh:mm a is printed.
        var calendar = Calendar.getInstance()
        calendar.setTime(date1!!)

        // Add duration
        calendar.add(Calendar.MINUTE, 15)

        // Formatting the time
        val newTime1 = format.format(calendar.getTime())


        // A fresh Calendar is taken so the second shift starts from srCloseTime rather than from
        // the first result.
        calendar = Calendar.getInstance()
        calendar.setTime(date2!!)

        // Add duration
        calendar.add(Calendar.MINUTE, 15)
        val newTime2 = format.format(calendar.getTime())
        holder.tvFrResultTime.text = newTime1
        holder.tvSrResultTime.text = newTime2
        val sharedPreferences = context.getSharedPreferences("myApp", AppCompatActivity.MODE_PRIVATE)
        // The first-round button follows only its own window; the status badge below follows the
        // second round alone.
        if(Config().check(frOpenTime,frCloseTime)=="yes"){
            holder.btnFrPlay.text = "PLAY NOW"
            holder.btnFrPlay.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.green));
        }else{
            holder.btnFrPlay.text = "TIME OUT"
            holder.btnFrPlay.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.red));
        }
        // The badge, the dot and the second-round button all follow the second-round window, so a
        // game reads ACTIVE whenever the second round's check returns "yes", whatever the first
        // round shows.
        if(Config().check(srOpenTime,srCloseTime)=="yes"){
            holder.tvStatus.text = "ACTIVE"
            holder.tvStatus.setTextColor(ContextCompat.getColor(context,R.color.green))
            holder.viewDot.setBackground(ContextCompat.getDrawable(context,R.drawable.active_dot))
            holder.llStatus.setBackground(ContextCompat.getDrawable(context,R.drawable.active))
            // Fades the dot from 20% to full opacity over 500 ms and back again, repeating
            // forever, so it pulses once per second.
            val animation = AlphaAnimation(0.2f, 1.0f)
            animation.setDuration(500)
            animation.setRepeatMode(Animation.REVERSE)
            animation.setRepeatCount(Animation.INFINITE)

            holder.viewDot.startAnimation(animation)
            holder.btnSrPlay.text = "PLAY NOW"
            holder.btnSrPlay.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.green));
        }else{
            holder.tvStatus.text = "CLOSED"
            holder.tvStatus.setTextColor(ContextCompat.getColor(context,R.color.red))
            holder.viewDot.setBackground(ContextCompat.getDrawable(context,R.drawable.closed_dot))
            holder.llStatus.setBackground(ContextCompat.getDrawable(context,R.drawable.closed))
            // Holders are reused, so a row that was ACTIVE before must have its pulse stopped
            // here, or it would keep blinking while showing CLOSED.
            holder.viewDot.clearAnimation()
            holder.btnSrPlay.text = "TIME OUT"
            holder.btnSrPlay.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.red));
        }
        // A missing "status" value counts as "0", matched ignoring case; both branches set
        // visibility so a recycled row never keeps the other state.
        if(sharedPreferences.getString("status","0").equals("0",true)){
            holder.llPlay.visibility = View.GONE
        }else{
            holder.llPlay.visibility = View.VISIBLE
        }
        // Runs after the time checks so it overrides their labels and tints; only the exact string
        // "0" matches, and a null gameStatus does not.
        if(gameData.gameStatus.equals("0")){
            holder.btnSrPlay.text = "CLOSED"
            holder.btnFrPlay.text="CLOSED"
            holder.btnFrPlay.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.red));
            holder.btnSrPlay.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.red));
        }
        // Listeners are replaced on every bind and capture this position's gameData, so a reused
        // holder opens the right game.
        holder.llChart.setOnClickListener {
            val intent = Intent(context, ShillongChart::class.java)
            intent.putExtra("gameName",gameData.gameName)
            context.startActivity(intent)
        }
        holder.btnFrPlay.setOnClickListener {
            // Calls Config().check again when tapped instead of relying on the label set at bind
            // time; GameSelect receives the close time it counts down to.
            if(Config().check(gameData.frOpenTime,gameData.frCloseTime)=="yes"){
                val intent = Intent(context, GameSelect::class.java)
                intent.putExtra("gameName",gameData.gameName)
                intent.putExtra("gameType","First Round")
                intent.putExtra("closeTime",gameData.frCloseTime)
                context.startActivity(intent)
            }else{
                Toast.makeText(context, "Market Closed..", Toast.LENGTH_LONG).show()
            }
        }
        holder.btnSrPlay.setOnClickListener {
            // Same flow as the first round, using the second round's times and label.
            if(Config().check(gameData.srOpenTime,gameData.srCloseTime)=="yes"){
                val intent = Intent(context, GameSelect::class.java)
                intent.putExtra("gameName",gameData.gameName)
                intent.putExtra("gameType","Second Round")
                intent.putExtra("closeTime",gameData.srCloseTime)
                context.startActivity(intent)
            }else{
                Toast.makeText(context, "Market Closed..", Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun getItemCount() = gameDataList.size
}
