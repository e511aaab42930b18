// Stand-in for PayU's com.payu.base.models.PayUPaymentParams (PayU checkout SDK, not served): members the project calls only.
package com.payu.base.models

class PayUPaymentParams {
    var key: String? = null
    var transactionId: String? = null
    var amount: String? = null
    var productInfo: String? = null
    var firstName: String? = null
    var email: String? = null
    var phone: String? = null
    var surl: String? = null
    var furl: String? = null
    var userCredential: String? = null
    var isProduction: Boolean = false
    var additionalParams: HashMap<String, Any?>? = null
    var payUSIParams: PayUSIParams? = null
    var additionalCharges: String? = null
    var splitPaymentDetails: String? = null
    var percentageAdditionalCharges: String? = null
    var payUWealthProducts: List<PayUWealthProduct>? = null

    class Builder {
        private val params = PayUPaymentParams()

        fun setKey(key: String?) = apply { params.key = key }
        fun setTransactionId(transactionId: String?) = apply { params.transactionId = transactionId }
        fun setAmount(amount: String?) = apply { params.amount = amount }
        fun setProductInfo(productInfo: String?) = apply { params.productInfo = productInfo }
        fun setFirstName(firstName: String?) = apply { params.firstName = firstName }
        fun setEmail(email: String?) = apply { params.email = email }
        fun setPhone(phone: String?) = apply { params.phone = phone }
        fun setSurl(surl: String?) = apply { params.surl = surl }
        fun setFurl(furl: String?) = apply { params.furl = furl }
        fun setUserCredential(userCredential: String?) = apply { params.userCredential = userCredential }
        fun setIsProduction(isProduction: Boolean) = apply { params.isProduction = isProduction }
        fun setAdditionalParams(additionalParams: HashMap<String, Any?>?) = apply { params.additionalParams = additionalParams }

        fun build(): PayUPaymentParams = params
    }
}

/** One wealth (mutual fund) product of a payment; optional fields may be null or blank. */
class PayUWealthProduct(
    var type: String? = null,
    var plan: String? = null,
    var folio: String? = null,
    var amount: String? = null,
    var option: String? = null,
    var scheme: String? = null,
    var receipt: String? = null,
    var mfMemberID: String? = null,
    var mfUserID: String? = null,
    var mfPartner: String? = null,
    var mfInvestmentType: String? = null,
    var mfAmcCode: String? = null
)
