// Stand-in for PayU's com.payu.checkoutpro.models.SiParamsTransaction (PayU checkout SDK, not served): members the
// project calls only.
package com.payu.checkoutpro.models

import com.payu.base.models.PayUPaymentParams
import com.payu.base.models.PayUSIParams
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.paymentparamhelper.PaymentParams
import com.payu.paymentparamhelper.SIParams

/** The merchant's payment parameters as the checkout holds them. */
class ParamsHolder(val payUPaymentParams: PayUPaymentParams)

/**
 * A payment with the chosen option, the parameters being filled for it, and the name of the hash it is
 * signed with (the key under which that hash is found).
 */
class SiParamsTransaction(
    val paramsHolder: ParamsHolder,
    val paymentParams: PaymentParams,
    var paymentOption: PaymentOption?,
    val paymentType: PaymentType? = paymentOption?.paymentType,
    private val hashName: String = "payment_source"
) : PaymentTransaction {

    val tag = "SiParamsTransaction"

    fun hashKey(): String = hashName

    /** The filled parameters for [option], or null without an option. */
    fun build(option: PaymentOption?): Any? = if (option == null) null else paymentParams

    /** As [build], with [hash] set as the parameters' hash first. */
    fun build(option: PaymentOption, hash: String?): Any? {
        paymentParams.hash = hash
        return build(option)
    }

    companion object {
        @JvmStatic
        fun buildSiParams(payUSIParams: PayUSIParams): SIParams = SIParams(payUSIParams)
    }
}
