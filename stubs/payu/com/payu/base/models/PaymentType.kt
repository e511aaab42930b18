// Stand-in for PayU's com.payu.base.models.PaymentType (PayU checkout SDK, not served): the entries the project names only.
package com.payu.base.models

enum class PaymentType {
    CARD, NB, WALLET, UPI, UPI_INTENT, EMI, BNPL, SODEXO, CLOSED_LOOP_WALLET, OPEN_LOOP_WALLET, MOBILE, ON_LAZY_LATER
}
