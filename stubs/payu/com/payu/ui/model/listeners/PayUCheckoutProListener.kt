// Stand-in for PayU's com.payu.ui.model.listeners.PayUCheckoutProListener (PayU checkout UI, not served): the
// callbacks the project implements.
package com.payu.ui.model.listeners

import android.webkit.WebView
import com.payu.base.models.ErrorResponse

interface PayUCheckoutProListener {
    fun onPaymentSuccess(response: Any)
    fun onPaymentFailure(response: Any)
    fun onPaymentCancel(isTxnInitiated: Boolean)
    fun onError(errorResponse: ErrorResponse)

    /** [map] holds "hashName", "hashString" and optionally "postSalt" / "hashType"; answer through the listener. */
    fun generateHash(map: HashMap<String, String>, hashGenerationListener: PayUHashGenerationListener)

    fun setWebViewProperties(webView: WebView?, bank: Any?)
}
