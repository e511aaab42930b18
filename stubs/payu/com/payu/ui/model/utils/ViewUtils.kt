// Stand-in for PayU's com.payu.ui.model.utils.ViewUtils (PayU checkout UI, not served): the helpers the project
// calls only, each doing its plain work.
package com.payu.ui.model.utils

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer

object ViewUtils {

    /** Whether the device has a connected network. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun isInternetAvailable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return cm.activeNetworkInfo?.isConnected == true
    }

    @JvmStatic
    fun showNetworkError(activity: Activity) {
        Toast.makeText(activity, "No internet connection", Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun hideSoftKeyboard(activity: Activity) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        val token = activity.currentFocus?.windowToken ?: activity.window?.decorView?.windowToken ?: return
        imm.hideSoftInputFromWindow(token, 0)
    }

    /**
     * The amount line of the payment screen's toolbar: the payment amount plus [additionalCharge], as
     * payu_amount_text, or null without an open checkout amount.
     */
    @JvmStatic
    fun getToolbar(context: Context, additionalCharge: Double?): String? {
        val amount = SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDoubleOrNull() ?: return null
        return context.getString(R.string.payu_amount_text, Utils.getFormattedAmountValue(amount + (additionalCharge ?: 0.0)))
    }

    @JvmStatic
    fun getDrawable(context: Context, drawableId: Int): Drawable? = ContextCompat.getDrawable(context, drawableId)

    /** Whether the device has a ready SIM card. */
    @JvmStatic
    fun isSimSupport(context: Context): Boolean {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return false
        return tm.simState == TelephonyManager.SIM_STATE_READY
    }
}
