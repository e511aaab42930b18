// Stand-in for PayU's com.payu.base.models.PaymentModel, PaymentFlowState and PaymentState (PayU checkout SDK,
// not served): members the project calls only.
package com.payu.base.models

class PaymentModel(
    var paymentOption: PaymentOption? = null,
    var paymentFlowState: PaymentFlowState? = null,
    var paymentOptionList: ArrayList<PaymentOption>? = null
)

class PaymentFlowState(var paymentState: PaymentState? = null)

enum class PaymentState { MobileEligibility, UpiId, UpiIdOrPhone }
