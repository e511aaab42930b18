// Stand-in for PayU's com.payu.checkoutpro.models.PayUCheckoutProConfig (PayU checkout SDK, not served):
// members the project calls only.
package com.payu.checkoutpro.models

import com.payu.base.models.CustomNote

class PayUCheckoutProConfig {
    private var showCbToolbar = true
    private var autoSelectOtp = false
    private var autoApprove = false
    private var surePayCount = 0
    private var showExitConfirmationOnPaymentScreen = true
    private var showExitConfirmationOnCheckoutScreen = true
    private var merchantName: String? = null
    private var waitingTime = 0
    private var merchantResponseTimeout = 0

    /** Primary colour as "#RRGGBB" or "#AARRGGBB", or null for the default. */
    var primaryColor: String? = null

    /** Merchant notes shown per payment type. */
    var customNoteDetails: ArrayList<CustomNote>? = null

    fun setShowCbToolbar(value: Boolean) { showCbToolbar = value }
    fun setAutoSelectOtp(value: Boolean) { autoSelectOtp = value }
    fun setAutoApprove(value: Boolean) { autoApprove = value }
    fun setSurePayCount(value: Int) { surePayCount = value }
    fun setShowExitConfirmationOnPaymentScreen(value: Boolean) { showExitConfirmationOnPaymentScreen = value }
    fun setShowExitConfirmationOnCheckoutScreen(value: Boolean) { showExitConfirmationOnCheckoutScreen = value }
    fun setMerchantName(value: String?) { merchantName = value }
    fun setWaitingTime(value: Int) { waitingTime = value }
    fun setMerchantResponseTimeout(value: Int) { merchantResponseTimeout = value }
}
