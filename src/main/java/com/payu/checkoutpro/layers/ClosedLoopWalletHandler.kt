/*
 * Applies a fetched closed-loop wallet balance. It finds the first closed-loop wallet mode in the
 * shared PaymentModeStore.paymentModes and rebuilds that mode's only option with the balance. It
 * then passes the whole list to the callback in a PayUApiResponse, and also keeps the option in
 * PaymentModeStore.sodexoCardOption.
 */
package com.payu.checkoutpro.layers

import com.payu.base.models.PayUApiResponse
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.base.models.QuickOptionsModel
import com.payu.base.models.SodexoCardOption
import com.payu.checkoutpro.utils.PaymentModeStore
import com.payu.checkoutpro.utils.ResponseDispatcher
import com.payu.india.Model.PayuResponse

class ClosedLoopWalletHandler(
    private val callback: (Any?) -> Unit
) : Function1<Any?, Unit> {

    override fun invoke(res: Any?) {

        // A non-null argument of any other type throws ClassCastException here. A null argument is
        // allowed and leaves the balance unfetched.
        val response = res as PayuResponse?

        val paymentModes = PaymentModeStore.paymentModes
        // With no stored modes, the callback is never called.
        if (paymentModes.isNullOrEmpty()) return

        paymentModes.forEachIndexed { index, mode ->

            if (mode.type !== PaymentType.CLOSED_LOOP_WALLET) return@forEachIndexed

            val sodexoOption =
                if (!mode.optionDetail.isNullOrEmpty()) {

                    (mode.optionDetail!![0] as? SodexoCardOption)
                        ?: SodexoCardOption()

                } else {
                    SodexoCardOption()
                }

            PaymentModeStore.sodexoCardOption = sodexoOption
            PaymentModeStore.sodexoCardOption.fetchedStatus = 0

            val cardBalance = response?.sodexoCardInfo?.cardBalance

            // A balance counts only if it parses as a number. For example, "125.50" sets the
            // balance and fetchedStatus 1, while "" or "n/a" leaves the status at 0.
            if (
                cardBalance != null &&
                cardBalance.isNotEmpty() &&
                response?.sodexoCardInfo?.cardBalance?.toDoubleOrNull() != null
            ) {

                PaymentModeStore.sodexoCardOption.balance = response.sodexoCardInfo.cardBalance
                PaymentModeStore.sodexoCardOption.fetchedStatus = 1
            }

            val optionList = arrayListOf<PaymentOption>()

            optionList.add(PaymentModeStore.sodexoCardOption)

            mode.optionDetail = optionList

            paymentModes[index] = mode

            val quickOptions = QuickOptionsModel().apply {
                quickOptionsList = PaymentModeStore.paymentModes
            }

            val apiResponse = PayUApiResponse(
                callback,
                false,
                quickOptions
            )

            ResponseDispatcher.pendingResponse = apiResponse

            // The listener is exposed in ResponseDispatcher only while it runs, but
            // pendingResponse stays set afterwards.
            ResponseDispatcher.pendingListener = apiResponse.listener

            apiResponse.listener?.invoke(apiResponse.response)

            ResponseDispatcher.pendingListener = null

            // This returns from invoke, not just from the lambda, so only the first matching mode
            // is handled.
            return
        }
    }
}
