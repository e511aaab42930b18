/*
 * Checks that PaymentParamsBuilder fills the given output PaymentParams with fields for the option
 * type plus the payment_source hash "H", and returns that same object. It works from a
 * SiParamsTransaction over ParamsHolder(payU), the output and a PaymentOption. It returns null
 * when a required bank code is missing or is not a String. build() pre-fills phone and cardBin, so
 * tests can see which fields the builder overwrites, clears or keeps.
 */
package com.payu.checkoutpro.layers

import com.payu.base.models.*
import com.payu.checkoutpro.models.*
import com.payu.paymentparamhelper.PaymentParams
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PaymentParamsBuilderTest {
    private val payU = PayUPaymentParams()
    private var out = PaymentParams()

    private fun build(option: PaymentOption): Any? {
        out = PaymentParams().apply { phone = "1"; cardBin = "4111" }
        // The map supplies the hash the builder copies into the output, and each call starts from
        // a fresh out.
        return PaymentParamsBuilder(SiParamsTransaction(ParamsHolder(payU), out, option), hashMapOf("payment_source" to "H"))()
    }

    private fun built(option: PaymentOption) = build(option).let { assertSame(out, it); out }
    private fun bank(code: Any) = hashMapOf("bankCode" to code)

    @Test
    fun netBankingAndNewCardCarryTheHashAndSplit() {
        payU.splitPaymentDetails = "S"
        // Net banking carries the hash and payU's split details; a new card carries the hash and
        // gets no card token.
        assertEquals("H" to "S", built(NBOptions()).let { it.hash to it.splitPaymentDetails })
        assertEquals("H" to null, built(CardOption()).let { it.hash to it.cardToken })
    }

    @Test
    fun walletNeedsABankCode() {
        // A wallet takes its bankCode from otherParams and also copies the app version and phone.
        val wallet = WalletOption().apply { otherParams = bank("PAYTM"); pgAppVersion = "v1"; phoneNumber = "9000000000" }
        assertEquals(listOf("PAYTM", "v1", "H", "9000000000"), built(wallet).run { listOf(bankCode, pgAppVersion, hash, phone) })
        // An empty wallet phone keeps the pre-filled "1".
        wallet.phoneNumber = ""
        assertEquals("1", built(wallet).phone)
        // Without otherParams the builder returns null and bankCode stays unset.
        wallet.otherParams = null
        assertNull(build(wallet))
        assertNull(out.bankCode)
    }

    @Test
    fun savedCardGoesThroughTheToken() {
        payU.payUSIParams = PayUSIParams()
        // Because payUSIParams is set, siParams is filled from cardBinInfo. The token, alias (as
        // cardName), expiry, cvv, lookupId and networkToken are copied, and the pre-filled cardBin
        // is cleared to null.
        val card = SavedCardOption().apply {
            cardToken = "tok"; cardAlias = "al"; expiryMonth = "05"; expiryYear = "30"; cvv = "1"; lookupId = "L"; networkToken = "nt"
            cardBinInfo = CardBinInfo(CardType.CC, null, CardScheme.VISA)
        }
        assertEquals(listOf("tok", "al", "05", "30", "1", "L", "H", "nt", null, "CC", "VISA"),
            built(card).run { listOf(cardToken, cardName, expiryMonth, expiryYear, cvv, lookupId, hash, networkToken, cardBin, siParams!!.ccCategory, siParams!!.ccCardType) })
        // When the card type is null, ccCardType takes the second CardBinInfo value instead of the
        // scheme name.
        card.cardBinInfo = CardBinInfo(null, "premium", CardScheme.AMEX)
        assertEquals("premium", built(card).siParams!!.ccCardType)
    }

    @Test
    fun upiSendsTheVpaExceptForTezOmni() {
        payU.payUSIParams = PayUSIParams()
        val upi = UPIOption().apply { otherParams = bank("UPI"); vpa = "a@ok" }
        // UPI copies the bank code and vpa, and siParams wraps payU's payUSIParams itself.
        assertEquals(listOf("UPI", "H", "a@ok", payU.payUSIParams), built(upi).run { listOf(bankCode, hash, vpa, siParams!!.payUSIParams) })
        // For the TEZOMNI bank code no vpa is sent.
        upi.otherParams = bank("TEZOMNI")
        assertNull(built(upi).vpa)
        upi.otherParams = null
        assertNull(build(upi))
    }

    @Test
    fun emiNeedsAStringBankCode() {
        // A plain PaymentOption of type EMI is handled like an EMIOption.
        assertEquals("lazypay" to "H", built(PaymentOption(PaymentType.EMI).apply { otherParams = bank("lazypay") }).let { it.bankCode to it.hash })
        val emi = EMIOption().apply { otherParams = bank("HDFC") }
        // The bank code is also written back onto the EMIOption.
        assertEquals(listOf("HDFC", "HDFC", "H"), built(emi).let { listOf(it.bankCode, emi.bankCode, it.hash) })
        // A non-String bankCode such as 7 makes the builder return null.
        emi.otherParams = bank(7)
        assertNull(build(emi))
    }
}
