// Stand-in for PayU's com.payu.nfc.model.CardDetails (PayU NFC card reader, not served): members the project calls only.
package com.payu.nfc.model

/** A card read over NFC; expiryYear as read (four digits when known). */
class CardDetails(
    var cardNumber: String = "",
    var expiryMonth: String = "",
    var expiryYear: String? = null
)
