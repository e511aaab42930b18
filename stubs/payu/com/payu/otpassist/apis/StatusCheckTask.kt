// Stand-in for PayU's com.payu.otpassist.apis.StatusCheckTask and TxnStatusScheduler (PayU OTP assist, not served):
// members the project calls only. The real task asks PayU's server for the transaction status; that server is
// not reachable here, so each run only logs.
package com.payu.otpassist.apis

import android.util.Log
import java.util.Timer
import java.util.TimerTask

class StatusCheckTask : TimerTask() {
    override fun run() {
        Log.d("chekTxnApi", "transaction status check (PayU status service not available)")
    }
}

object TxnStatusScheduler {
    /** The timer running the periodic status checks, if any. */
    var timer: Timer? = null
}
