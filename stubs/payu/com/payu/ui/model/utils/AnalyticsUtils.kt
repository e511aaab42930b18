// Stand-in for PayU's com.payu.ui.model.utils.AnalyticsUtils (PayU's analytics service, not served): members the
// project calls only. Events are written to the log instead of being sent.
package com.payu.ui.model.utils

import android.content.Context
import android.util.Log
import com.payu.base.models.PaymentType

object AnalyticsUtils {
    private const val TAG = "PayUAnalytics"

    /** The button name analytics uses for a payment type's tile, or null for types without a tile. */
    @JvmStatic
    fun getCTANameValueForPaymentType(paymentType: PaymentType): String? = when (paymentType) {
        PaymentType.CARD -> "Cards"
        PaymentType.NB -> "Net Banking"
        PaymentType.WALLET -> "Wallets"
        PaymentType.UPI, PaymentType.UPI_INTENT -> "UPI"
        PaymentType.EMI -> "EMI"
        PaymentType.BNPL -> "Pay Later"
        else -> null
    }

    @JvmStatic
    fun logTilesData(context: Context, ctaName: String, ctaPage: String, sessionIndex: Int, position: Int) {
        Log.d(TAG, "tiles: $ctaName, $ctaPage, session $sessionIndex, position $position")
    }

    @JvmStatic
    fun logTilesDataForKibana(context: Context, ctaName: String, ctaPage: String, position: Int, sessionIndex: Int) {
        Log.d(TAG, "tiles (kibana): $ctaName, $ctaPage, position $position, session $sessionIndex")
    }

    @JvmStatic
    fun logNFCImpression(context: Context, event: String) {
        Log.d(TAG, "nfc: $event")
    }

    @JvmStatic
    fun logVerify(context: Context, ctaName: String, paymentType: PaymentType, bankCode: String, isSuccess: Boolean) {
        Log.d(TAG, "verify: $ctaName, $paymentType, $bankCode, success $isSuccess")
    }

    @JvmStatic
    fun logVerifyVpa(context: Context, ctaName: String, isSuccess: Boolean) {
        Log.d(TAG, "verify vpa: $ctaName, success $isSuccess")
    }
}
