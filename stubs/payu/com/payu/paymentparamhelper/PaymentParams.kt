// Stand-in for PayU's com.payu.paymentparamhelper.PaymentParams (the posted payment fields; PayU SDK, not served):
// members the project calls only.
package com.payu.paymentparamhelper

import com.payu.base.models.PayUSIParams

class PaymentParams {
    var hash: String? = null
    var bankCode: String? = null
    var pgAppVersion: String? = null
    var phone: String? = null
    var vpa: String? = null
    var splitPaymentDetails: String? = null
    var userToken: String? = null
    var offerKey: String? = null
    var skuCartDetails: String? = null
    var cardToken: String? = null
    var cardName: String? = null
    var cardNumber: String? = null
    var cardBin: String? = null
    var expiryMonth: String? = null
    var expiryYear: String? = null
    var cvv: String? = null
    var lookupId: String? = null
    var networkToken: String? = null
    var siParams: SIParams? = null
    var saveSodexoCard: Int = 0
    var sodexoSourceId: String? = null
    var walletUrn: String? = null
    var loadAmount: String? = null
}

/** Standing-instruction details of a payment, with the card's category and type when paid by card. */
class SIParams(val payUSIParams: PayUSIParams) {
    var ccCategory: String? = null
    var ccCardType: String? = null
}
