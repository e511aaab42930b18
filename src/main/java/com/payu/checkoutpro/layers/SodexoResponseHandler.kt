/*
 * Applies a Sodexo card lookup response. The first Sodexo mode in PaymentModeStore.paymentModes is
 * replaced by PaymentModeStore.createSodexoMode(response), and the whole list goes to the callback
 * through ResponseDispatcher.dispatch.
 */
package com.payu.checkoutpro.layers

import com.payu.base.models.PayUApiResponse
import com.payu.base.models.PaymentType
import com.payu.base.models.QuickOptionsModel
import com.payu.checkoutpro.utils.PaymentModeStore
import com.payu.checkoutpro.utils.ResponseDispatcher
import com.payu.india.Model.PayuResponse

class SodexoResponseHandler(
    private val callback: (Any?) -> Unit
) : Function1<Any?, Unit> {

    override fun invoke(res: Any?) {

        val response = res as PayuResponse?

        val paymentModes = PaymentModeStore.paymentModes
        // With no stored modes, or none of type SODEXO, the callback is never called.
        if (paymentModes.isNullOrEmpty()) return

        paymentModes.forEachIndexed { index, mode ->

            if (mode.type !== PaymentType.SODEXO) return@forEachIndexed

            paymentModes[index] = PaymentModeStore.createSodexoMode(response)

            val quickOptions = QuickOptionsModel().apply {
                quickOptionsList = PaymentModeStore.paymentModes
            }

            ResponseDispatcher.dispatch(
                PayUApiResponse(
                    callback,
                    false,
                    quickOptions
                )
            )

            // This returns from invoke, so only the first Sodexo mode is replaced.
            return
        }
    }
}
