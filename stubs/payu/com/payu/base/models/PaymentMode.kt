// Stand-in for PayU's com.payu.base.models.PaymentMode (PayU checkout SDK, not served): members the project calls only.
package com.payu.base.models

/** One payment tile: its title, its type (null for the saved-options tile) and its options. */
class PaymentMode(
    var name: String? = null,
    var type: PaymentType? = null,
    var optionDetail: ArrayList<PaymentOption>? = null,
    var l1OptionSubText: String? = null
)
