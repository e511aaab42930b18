// Stand-in for PayU's checkout API layer (what SdkUiInitializer.apiLayer holds; PayU checkout SDK, not served):
// members the project calls only. PayU's servers are not reachable here, so the server-backed calls answer
// "not available" (images, fees) or not at all (eligibility, payment state), as the callers allow.
package com.payu.base.models

import com.payu.base.listeners.ImageCallback
import com.payu.base.listeners.VerifyServiceListener
import com.payu.checkoutpro.models.PayUCheckoutProConfig
import com.payu.ui.viewmodel.ConvenienceFeeCallback

open class BaseApiLayer(
    val payUPaymentParams: PayUPaymentParams?,
    val config: PayUCheckoutProConfig? = null
) {
    /** Option logos come from PayU's servers; the callback gets an error. */
    open fun getImageForPaymentOption(imageParam: ImageParam, callback: ImageCallback) {
        callback.onError(IllegalStateException("PayU option images are not available"))
    }

    /** Eligibility is PayU's server check; no answer comes back. */
    open fun verifyEligibilityAPI(paymentOption: PaymentOption, listener: VerifyServiceListener) {}

    /** Moves the checkout to the chosen option's payment screen (not shown here). */
    open fun updatePaymentState(paymentModel: PaymentModel, toolbarText: String?) {}

    /** Convenience fees come from PayU's servers; the callback reports a failure. */
    open fun fetchConvenienceFee(
        offerCategory: String,
        cardBin: String,
        cardType: String?,
        cardScheme: String?,
        feeMode: String?,
        isFeeDisabled: Boolean,
        paymentType: String,
        variableDynamics: ArrayList<VariableDynamics>,
        callback: ConvenienceFeeCallback
    ) {
        callback.onFailure()
    }
}
