/*
 * Fills a CardsFragment's card-number and expiry fields from an NFC card read, logging an
 * analytics impression for each outcome.
 */
package com.payu.ui.view.fragments

import android.content.Context
import com.payu.nfc.interfaces.PayUNFCCallback
import com.payu.nfc.model.CardDetails
import com.payu.ui.model.utils.AnalyticsUtils

class NfcReadCallback(
    val fragment: CardsFragment
) : PayUNFCCallback {

    /**
     * The error code and message are not used; a failure only logs an impression.
     */
    override fun onNFCReadFailure(errorCode: Int, errorMessage: String) {
        AnalyticsUtils.logNFCImpression(fragment.activity as Context, "NFC Card Read Failure")
    }

    override fun onNFCReadSuccess(response: Any) {
        (response as? CardDetails)?.also { cardDetails ->
            val cardNumber = cardDetails.cardNumber
            val expiryMonth = cardDetails.expiryMonth
            // Only a four-character year is shortened to its last two characters, so 1234 becomes
            // 34; any other length or null gives an empty year.
            val expiryYear = cardDetails.expiryYear?.takeIf { it.length == 4 }?.substring(2, 4) ?: ""

            if (cardNumber.isNotEmpty())
                fragment.cardNumberView?.text = cardNumber
            // Expiry is written as month/year, such as 07/34, only when both parts are non-empty;
            // a missing card number leaves that field untouched.
            if (expiryMonth.isNotEmpty() && expiryYear.isNotEmpty())
                fragment.expiryView?.text = "$expiryMonth/$expiryYear"

            AnalyticsUtils.logNFCImpression(fragment.activity as Context, "NFC Card Details Filled")
        } ?: run {
            AnalyticsUtils.logNFCImpression(fragment.activity as Context, "NFC Card Read Failure")
        }
    }

}
