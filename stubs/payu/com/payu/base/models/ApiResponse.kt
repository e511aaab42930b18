// Stand-in for PayU's com.payu.base.models.ApiResponse (an eligibility answer; PayU checkout SDK, not served):
// members the project calls only.
package com.payu.base.models

class ApiResponse(
    var status: Boolean? = null,
    var successMessage: String? = null,
    var errorMessage: String = "",
    var paymentOptionList: ArrayList<PaymentOption>? = null
)
