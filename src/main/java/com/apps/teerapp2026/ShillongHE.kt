/*
 * Collects housing and ending bets into a local cart database, shows the cart in a ListView with
 * its point total, and posts the whole cart to the server; ShillongSN reuses the same flow for
 * single numbers. Each Add runs the field checks, then checkPoints, then writes rows and redraws
 * through showCart. Submit sends every row and clears the cart only on a success reply. The
 * companion's current holds the latest created screen, so deleteRowNew, which PlayAdapter calls on
 * another instance, reaches the live cart and list.
 */
package com.apps.teerapp2026

import android.content.SharedPreferences
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Housing / ending bets of one round: bets go into the local cart (DatabaseShillongPlay), are
 * listed with PlayAdapter and submitted together. ShillongSN reuses it for single numbers.
 */
open class ShillongHE : AppCompatActivity() {
    /**
     * Read by checkPoints for "lmin", "lmax" and "lWallet", and by submit for "mobile".
     */
    lateinit var sharedPreferences: SharedPreferences
    lateinit var db: DatabaseShillongPlay
    lateinit var lvBids: ListView
    lateinit var tvTotal: TextView
    lateinit var etPoints: EditText
    var gameName = ""
    var gameType = ""
    var closeTime = ""

    /**
     * Open so ShillongSN can supply its own layout; onCreate reads it after construction, so the
     * override's value is the one inflated.
     */
    open val layoutId = R.layout.activity_shillong_he

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        sharedPreferences = getSharedPreferences("myApp", MODE_PRIVATE)
        db = DatabaseShillongPlay(this)
        gameName = intent.getStringExtra("gameName") ?: ""
        gameType = intent.getStringExtra("gameType") ?: ""
        closeTime = intent.getStringExtra("closeTime") ?: ""
        findViewById<TextView>(R.id.tvGameName).text = "$gameName ($gameType) Close : $closeTime"
        lvBids = findViewById(R.id.lvBids)
        tvTotal = findViewById(R.id.tvTotal)
        etPoints = findViewById(R.id.etPoints)
        findViewById<Button>(R.id.btnAdd).setOnClickListener { addBets() }
        findViewById<Button>(R.id.btnSubmit).setOnClickListener { submit() }
        // Registers this screen for deleteRowNew; a screen created later replaces it.
        current = this
        showCart()
    }

    override fun onDestroy() {
        // Cleared only while this is still the registered screen, so closing an older screen
        // leaves a newer one reachable.
        if (current === this) current = null
        super.onDestroy()
    }

    // A housing digit, an ending digit or both; each filled one becomes its own cart row.
    open fun addBets() {
        val etHousing = findViewById<EditText>(R.id.etHousing)
        val etEnding = findViewById<EditText>(R.id.etEnding)
        val housing = etHousing.text.toString().trim()
        val ending = etEnding.text.toString().trim()
        if (housing.isEmpty() && ending.isEmpty()) {
            etHousing.error = "Enter Housing or Ending"
            return
        }
        if (housing.isNotEmpty() && !housing.matches(Regex("\\d"))) {
            etHousing.error = "Enter a digit 0-9"
            return
        }
        if (ending.isNotEmpty() && !ending.matches(Regex("\\d"))) {
            etEnding.error = "Enter a digit 0-9"
            return
        }
        // Two filled fields cost twice: housing 4 and ending 3 at 15 points, with 10 already in
        // the cart, check 10 + 15 × 2 = 40 against the wallet.
        val points = checkPoints(if (housing.isNotEmpty() && ending.isNotEmpty()) 2 else 1) ?: return
        // Both rows carry the same points, and the unused columns hold "NA".
        if (housing.isNotEmpty()) db.addBid(today(), "NA", housing, "NA", points)
        if (ending.isNotEmpty()) db.addBid(today(), "NA", "NA", ending, points)
        etHousing.setText("")
        etEnding.setText("")
        showCart()
    }

    // The points of count new bets, within "lmin".."lmax" and, with the cart, within the wallet;
    // null after an error on the points field.
    fun checkPoints(count: Int): String? {
        val points = etPoints.text.toString().trim().toIntOrNull()
        // A missing or non-numeric "lmin" falls back to 1, and a missing "lmax" leaves no upper
        // bound.
        val min = sharedPreferences.getString("lmin", "")!!.toIntOrNull() ?: 1
        val max = sharedPreferences.getString("lmax", "")!!.toIntOrNull() ?: Int.MAX_VALUE
        val wallet = sharedPreferences.getString("lWallet", "0")!!.toDoubleOrNull() ?: 0.0
        // An empty or non-numeric field parses to null and gets the same range message as an
        // out-of-range value.
        if (points == null || points < min || points > max) {
            etPoints.error = "Enter Points between $min and $max"
            return null
        }
        // The whole cart plus the new bets must fit the wallet: with 50 + 50 in the cart and a
        // wallet of 100, another 5 gives 105 and is refused.
        if (cartTotal() + points * count > wallet) {
            etPoints.error = "Insufficient Balance"
            return null
        }
        return points.toString()
    }

    /**
     * Rows written through checkPoints hold plain integer strings, so toInt can parse them.
     */
    fun cartTotal() = db.getBids().sumOf { it.points.toInt() }

    fun showCart() {
        // Builds a fresh adapter over a fresh read of the table, so deletes and clears show at
        // once.
        lvBids.adapter = PlayAdapter(this, db.getBids())
        tvTotal.text = "Total Points : " + cartTotal()
    }

    // Called by PlayAdapter on a new instance, so it acts on the open screen's cart and list.
    fun deleteRowNew(id: String) {
        // Goes through current rather than this, because PlayAdapter's instance has no cart or
        // views of its own; with no open screen, nothing happens.
        val screen = current ?: return
        screen.db.deleteBid(id)
        screen.showCart()
    }

    /**
     * Uses the device's date and zone at the moment a bet is added.
     */
    fun today() = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())

    private fun submit() {
        val bids = db.getBids()
        if (bids.isEmpty()) {
            Toast.makeText(this, "Add a Bet First", Toast.LENGTH_SHORT).show()
            return
        }
        val array = JSONArray()
        for (bid in bids) {
            // Only number, housing, ending and points go out; the row id and date stay local.
            array.put(JSONObject().put("number", bid.number).put("housing", bid.housing)
                .put("ending", bid.ending).put("points", bid.points))
        }
        val request: StringRequest = object : StringRequest(Request.Method.POST, Config().SET_BIDS_OTHER,
            Response.Listener { response ->
                try {
                    val jsonObject = JSONObject(response)
                    // The cart is cleared only on "1". Any other reply keeps the bets for another
                    // try, and its "msg" is still shown.
                    if (jsonObject.optString("success") == "1") {
                        db.clearBids()
                        showCart()
                    }
                    Toast.makeText(this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }, Response.ErrorListener { }) {
            // Volley calls this when it builds the form body; the bids travel as one JSON array
            // string.
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                params["phone_number"] = sharedPreferences.getString("mobile", "")!!
                params["game_name"] = gameName
                params["game_type"] = gameType
                params["bids"] = array.toString()
                return params
            }
        }
        Volley.newRequestQueue(this).add(request)
    }

    companion object {
        /**
         * The most recently created screen that is still alive, or null.
         */
        var current: ShillongHE? = null
    }
}
