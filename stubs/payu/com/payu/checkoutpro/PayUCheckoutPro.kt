// Stand-in for PayU's com.payu.checkoutpro.PayUCheckoutPro (PayU checkout, a billing service, not served): members
// the project calls only. open() asks the merchant for the payment hash the way the checkout does, then answers
// unpaid (cancelled) — unless a test has set testResult, in which case it answers paid with that result.
package com.payu.checkoutpro

import android.app.Activity
import com.payu.base.models.ErrorResponse
import com.payu.base.models.PayUPaymentParams
import com.payu.checkoutpro.factory.PaymentFactoryHelper
import com.payu.checkoutpro.models.PayUCheckoutProConfig
import com.payu.ui.model.listeners.PayUCheckoutProListener
import com.payu.ui.model.listeners.PayUHashGenerationListener

object PayUCheckoutPro {

    /**
     * Set only by a test's own call: when non-null, open() answers onPaymentSuccess with this value
     * (Deposit reads it as a HashMap with "payuResponse" / "merchantResponse"); when null it answers
     * onPaymentCancel(false). Nothing else makes the checkout pay.
     */
    @JvmStatic
    var testResult: Any? = null

    @JvmStatic
    fun open(
        activity: Activity,
        payUPaymentParams: PayUPaymentParams?,
        config: PayUCheckoutProConfig?,
        listener: PayUCheckoutProListener
    ) {
        if (payUPaymentParams == null) {
            listener.onError(ErrorResponse("Payment params are missing"))
            return
        }

        // The payment hash request, built by the project's own PaymentFactoryHelper: hashName, hashString
        // and postSalt. An empty map means it could not be built (no additional params).
        val request = PaymentFactoryHelper(payUPaymentParams).generateHash("payment_source")
        if (request.isNotEmpty()) {
            val map = HashMap<String, String>()
            for ((name, value) in request) {
                if (value != null) map[name] = value.toString()
            }
            listener.generateHash(map, object : PayUHashGenerationListener {
                override fun onHashGenerated(map: HashMap<String, String>) {
                    // The checkout would sign the payment with this hash; no payment is posted here.
                }
            })
        }

        val result = testResult
        if (result != null) listener.onPaymentSuccess(result) else listener.onPaymentCancel(false)
    }
}
