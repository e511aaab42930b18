// Stand-in for PayU's com.payu.base.models.PayUSIParams (standing-instruction details; PayU checkout SDK, not served):
// members the project calls only.
package com.payu.base.models

class PayUSIParams(
    var isFreeTrial: Boolean = false,
    var isPreAuthTxn: Boolean = false,
    var paymentStartDate: String? = null,
    var paymentEndDate: String? = null,
    var billingAmount: String? = null,
    var billingCurrency: String? = null,
    var billingCycle: String? = null,
    var billingInterval: Int? = null,
    var remarks: String? = null,
    var billingLimit: PayUBillingLimit? = null,
    var billingRule: PayUBillingRule? = null,
    var billingDate: String? = null
)

/** When a UPI mandate may debit relative to the billing date. */
enum class PayUBillingLimit { ON, BEFORE, AFTER }

/** Whether a UPI mandate debits up to or exactly the billing amount. */
enum class PayUBillingRule { MAX, EXACT }
