/*
 * Holds the local database name, a check of whether the current time falls inside a time window,
 * and the server endpoint URLs. Callers build a fresh Config() to read one value, and every
 * instance rebuilds all its fields. All endpoint URLs are BASE_URL plus a script name, so BASE_URL
 * alone decides which server is used.
 */
package com.apps.teerapp2026

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Suppress("DEPRECATION", "UNUSED_EXPRESSION")
class Config {

    var DB_NAME = "app_database"

    // Returns "yes" when the current time lies between timeOne ("HH:mm") and timeTwo ("hh:mm a"), "no" otherwise, "" on a parse error.
    fun check(timeOne: String?, timeTwo: String?): String {
        val sdf = SimpleDateFormat("HH:mm")
        val sdf3 = SimpleDateFormat("hh:mm a", Locale.US)

        val currentTime = SimpleDateFormat("hh:mm a", Locale.US).format(Date(System.currentTimeMillis()))
        val sdf2 = SimpleDateFormat("hh:mm a", Locale.US)
        try {
            // A null argument throws NullPointerException, which the ParseException catch below
            // does not handle.
            val dateOff = sdf.parse(timeOne!!)
            // The 24-hour start time is formatted as 12-hour text and parsed again. This puts all
            // three Dates on the same epoch day, so only the time of day is compared. For example,
            // "14:30" becomes "02:30 PM".
            val dateOn = sdf2.parse(sdf3.format(dateOff!!))
            val dateOff1 = sdf2.parse(timeTwo!!)
            // Formatting the current time and parsing it back drops the date and the seconds, so
            // 14:35:50 becomes 02:35 PM on the epoch day.
            val dateOn1 = sdf2.parse(currentTime)

            // Both bounds are strict. With the window 14:30 to "03:00 PM", the time 02:30 PM gives
            // "no" and 02:31 PM gives "yes". When the start is later than the end, the result is
            // always "no".
            return if (dateOn1.after(dateOn) && dateOn1.before(dateOff1)) {
                "yes"
            } else {
                "no"
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        // This line is reached only after a ParseException.
        return ""
    }

    /**
     * These are read from JVM system properties when the object is built, with the literal as the
     * fallback. Every URL below is concatenated at that moment.
     */
    val BASE_URL = System.getProperty("teerapp.baseUrl", "https://api.example/application_api/")
    val IMAGE_URL = System.getProperty("teerapp.imageUrl", "https://api.example/image/")
    val SLIDER_API = BASE_URL + "slider.php"
    val LOGIN_API = BASE_URL + "login.php"
    val REGISTER_API = BASE_URL + "signup.php"
    val WALLET_API = BASE_URL + "wallet.php"
    val GAMES_API = BASE_URL + "get_other_games.php"
    var SET_BIDS_OTHER = BASE_URL + "set_other_bid.php"
    var ADD_FUND = BASE_URL + "deposit.php"
    /**
     * This URL ends with the phone_number query key, so callers append the number to it.
     */
    var GET_PROFILE = BASE_URL + "get_profile.php?phone_number="
    var GET_SHILLONG_RATES = BASE_URL + "get_other_rates.php"
    var GET_OTHER_CHART = BASE_URL + "get_other_chart.php"
    var GET_OTHER_WINS = BASE_URL + "get_other_win_history.php"
    var WALLET_HISTORY = BASE_URL + "wallet_history.php"
    var WITHDRAW = BASE_URL + "withdraw_request.php"
    var GET_OTHER_BIDS = BASE_URL + "get_other_bid_history.php"
    var WITHDRAW_API = BASE_URL + "withdraw.php"
    var WITHDRAW_REQUEST_API = BASE_URL + "withdraw-request.php"
    var UPI_API = BASE_URL + "get-upi.php"
    var GPAY_API = BASE_URL + "update-gpay.php"
    var PAYTM_API = BASE_URL + "update-paytm.php"
    var PHONEPE_API = BASE_URL + "update-phonepe.php"
    var ACCOUNT_API = BASE_URL + "update-account.php"
    var IMB_CREATE_ORDER = BASE_URL + "imb-create-order.php"
    var IMB_VERIFY_PAYMENT = BASE_URL + "imb-verify-payment.php"


}
