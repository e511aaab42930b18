// Stand-in for PayU's com.payu.checkoutpro.utils.OtherParamsUtils (PayU checkout SDK, not served): members the
// project calls only.
package com.payu.checkoutpro.utils

object OtherParamsUtils {
    val paymentFactoryHelper = OtherParamsLookup()
}

/** Reads a value out of a payment option's otherParams map. */
class OtherParamsLookup {
    /** The value stored under [key], or null when the map is null or lacks it. */
    fun findParam(key: String, otherParams: HashMap<String, Any>?): Any? = otherParams?.get(key)
}
