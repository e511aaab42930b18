// Stand-in for PayU's com.payu.otpparser.OtpParser (SMS OTP reader, not served): members the project calls only.
package com.payu.otpparser

import android.app.Activity

/** One parser at a time: getInstance gives the current one until it is destroyed. */
class OtpParser private constructor() {

    /** Ends this parser; the next getInstance makes a new one. */
    fun lifeCycleOnDestroy() {
        if (instance === this) instance = null
    }

    companion object {
        private var instance: OtpParser? = null

        @JvmStatic
        fun getInstance(activity: Activity): OtpParser = instance ?: OtpParser().also { instance = it }
    }
}
