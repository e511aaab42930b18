// Stand-in for PayU's com.payu.base.models.PayUApiResponse and QuickOptionsModel (PayU checkout SDK, not served):
// members the project calls only.
package com.payu.base.models

/** A response on its way to the listener that asked for it. */
class PayUApiResponse(
    val listener: ((Any?) -> Unit)?,
    val isError: Boolean,
    val response: Any?
)

/** The payment tiles offered for quick selection. */
class QuickOptionsModel {
    var quickOptionsList: ArrayList<PaymentMode>? = null
}
