/*
 * Drives ClosedLoopWalletHandler and SodexoResponseHandler with a PayuResponse holding a Sodexo
 * card balance and records what each passes to its callback. Both read and edit the shared
 * PaymentModeStore.paymentModes list, so each test seeds it with modes() and clear() nulls it
 * afterwards. When a matching mode exists, the callback gets a QuickOptionsModel wrapping that
 * same list.
 */
package com.payu.checkoutpro.layers

import com.payu.base.models.*
import com.payu.checkoutpro.utils.PaymentModeStore
import com.payu.india.Model.PayuResponse
import com.payu.india.Model.SodexoCardInfo
import org.junit.*
import org.junit.Assert.*

/** ClosedLoopWalletHandler and SodexoResponseHandler. */
class BalanceResponseHandlersTest {
    private val answers = ArrayList<Any?>()
    // Each call builds a new handler whose callback appends to answers, so answers.size counts
    // callbacks across calls.
    private val wallet = { r: PayuResponse -> ClosedLoopWalletHandler { answers.add(it) }(r) }
    private val sodexo = { r: PayuResponse -> SodexoResponseHandler { answers.add(it) }(r) }

    private fun mode(type: PaymentType, vararg options: PaymentOption) = PaymentMode("m", type, arrayListOf(*options))
    private fun modes(vararg m: PaymentMode) = arrayListOf(*m).also { PaymentModeStore.paymentModes = it }
    private fun balance(b: String) = PayuResponse(SodexoCardInfo(b))
    private fun answered() = (answers.last() as QuickOptionsModel).quickOptionsList

    @After
    fun clear() { PaymentModeStore.paymentModes = null }

    @Test
    fun closedLoopWalletKeepsANumericBalanceOnTheFirstWalletOnly() {
        val card = SodexoCardOption(); val other = SodexoCardOption()
        // Only the first CLOSED_LOOP_WALLET mode is edited. Its options are cut down to its first
        // card, which gets the balance and fetchedStatus 1, while the card of the later wallet
        // mode stays untouched.
        val list = modes(mode(PaymentType.NB), mode(PaymentType.CLOSED_LOOP_WALLET, card, SodexoCardOption()), mode(PaymentType.CLOSED_LOOP_WALLET, other))
        wallet(balance("12.50"))
        assertEquals(listOf(card), list[1].optionDetail)
        assertEquals(listOf("12.50", 1, null), listOf(card.balance, card.fetchedStatus, other.balance))
        assertSame(list, answered())

        val fresh = SodexoCardOption().apply { fetchedStatus = 1 }
        modes(mode(PaymentType.CLOSED_LOOP_WALLET, fresh))
        // A non-numeric balance leaves balance null and resets fetchedStatus from 1 to 0. The
        // callback still fires, which is why answers holds two entries.
        wallet(balance("N/A"))
        assertEquals(listOf(null, 0, 2), listOf(fresh.balance, fresh.fetchedStatus, answers.size))
    }

    @Test
    fun sodexoRebuildsTheFirstSodexoEntryOnly() {
        val second = mode(PaymentType.SODEXO)
        val list = modes(mode(PaymentType.CLOSED_LOOP_WALLET), mode(PaymentType.SODEXO), second)
        // The first SODEXO mode gets a new single-entry option list holding a SodexoCardOption
        // with the balance. The second SODEXO mode object is left in place.
        sodexo(balance("99"))
        assertEquals("99", (list[1].optionDetail!!.single() as SodexoCardOption).balance)
        assertSame(second, list[2])
        assertSame(list, answered())
    }

    @Test
    fun noMatchingModeMeansNoAnswer() {
        // A null store and a store without a matching mode both end without any callback.
        PaymentModeStore.paymentModes = null
        wallet(balance("1")); sodexo(balance("1"))
        modes(mode(PaymentType.NB))
        wallet(balance("1")); sodexo(balance("1"))
        assertTrue(answers.isEmpty())
    }
}
