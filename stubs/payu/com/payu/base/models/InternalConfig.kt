// Stand-in for PayU's com.payu.base.models.InternalConfig (the checkout's offer state; PayU checkout SDK, not served):
// members the project calls only.
package com.payu.base.models

object InternalConfig {
    /** The offer the user picked, if any. */
    var userSelectedOfferInfo: OfferInfo? = null

    /** The offers applied to the payment, if any. */
    var selectedOfferInfo: SelectedOfferInfo? = null

    /** The EMI offer applied to the payment, if any. */
    var emiOfferInfo: EmiOfferInfo? = null
}

class OfferInfo(
    var offerKey: String? = null,
    var isSkuOffer: Boolean = false,
    var sku: Sku? = null
)

class Sku(var skuId: String? = null)

class SelectedOfferInfo(
    var isSkuOffer: Boolean = false,
    var isAutoApply: Boolean = false,
    /** Applied offers by offer key (for SKU offers, offer key followed by SKU id). */
    var offerMap: HashMap<String, OfferInfo>? = null,
    var totalInstantDiscount: Double? = null,
    var totalCashbackDiscount: Double? = null
)

class EmiOfferInfo(var revisedPrincipalAmount: Double = 0.0)
