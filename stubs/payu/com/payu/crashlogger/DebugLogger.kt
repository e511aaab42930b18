// Stand-in for PayU's com.payu.crashlogger.DebugLogger (PayU SDK, not served): members the project calls only.
package com.payu.crashlogger

import android.util.Log

object DebugLogger {
    @JvmStatic
    fun log(message: String?) {
        Log.d("PAYU", message ?: "")
    }
}
