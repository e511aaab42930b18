// Stand-in for PayU's com.payu.paymentparamhelper.PayuUtils (PayU SDK, not served): members the project calls only.
package com.payu.paymentparamhelper

object PayuUtils {
    /**
     * One JSON member followed by a comma, `"key":"value",`, as PaymentFactoryHelper.buildSiDetails joins
     * them between braces and drops the last comma. The value is written with toString (an enum by its
     * name); a null value is written as an empty string.
     */
    @JvmStatic
    fun appendKeyValueToStingBuilder(key: String, value: Any?): String =
        "\"" + key + "\":\"" + (value?.toString() ?: "") + "\","
}
