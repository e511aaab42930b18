// Stand-in for PayU's com.payu.india.Model.PayuResponse (a PayU server answer; PayU SDK, not served): members the
// project calls only.
package com.payu.india.Model

class PayuResponse(val sodexoCardInfo: SodexoCardInfo? = null)

/** The Sodexo card's details in a response; the balance as the server wrote it. */
class SodexoCardInfo(var cardBalance: String? = null)
