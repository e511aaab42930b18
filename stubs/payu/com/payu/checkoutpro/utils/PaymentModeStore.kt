// Stand-in for PayU's com.payu.checkoutpro.utils.PaymentModeStore (the checkout's shared payment tiles; PayU
// checkout SDK, not served): members the project calls only.
package com.payu.checkoutpro.utils

import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.base.models.SodexoCardOption
import com.payu.india.Model.PayuResponse

object PaymentModeStore {
    /** The payment tiles of the open checkout, or null before any were fetched. */
    var paymentModes: ArrayList<PaymentMode>? = null

    /** The Sodexo / closed-loop wallet card last built from a response. */
    var sodexoCardOption: SodexoCardOption = SodexoCardOption()

    /**
     * A Sodexo tile holding one card option built from [response]: its balance is kept with status 1
     * when the response carries a numeric balance, otherwise the status is 0 and no balance is set.
     */
    @JvmStatic
    fun createSodexoMode(response: PayuResponse?): PaymentMode {
        val option = SodexoCardOption()
        val balance = response?.sodexoCardInfo?.cardBalance
        if (!balance.isNullOrEmpty() && balance.toDoubleOrNull() != null) {
            option.balance = balance
            option.fetchedStatus = 1
        }
        sodexoCardOption = option
        return PaymentMode(type = PaymentType.SODEXO, optionDetail = arrayListOf<PaymentOption>(option))
    }
}
