// Stand-in for PayU's com.payu.checkoutpro.utils.ResponseDispatcher (PayU checkout SDK, not served): members the
// project calls only.
package com.payu.checkoutpro.utils

import com.payu.base.models.PayUApiResponse

object ResponseDispatcher {
    /** The last response dispatched. */
    var pendingResponse: PayUApiResponse? = null

    /** The listener being answered; set only while the answer is delivered. */
    var pendingListener: ((Any?) -> Unit)? = null

    /** Hands the response's payload to its listener, as ClosedLoopWalletHandler does by hand. */
    @JvmStatic
    fun dispatch(response: PayUApiResponse) {
        pendingResponse = response
        pendingListener = response.listener
        response.listener?.invoke(response.response)
        pendingListener = null
    }
}
