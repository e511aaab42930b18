/*
 * Covers CFManager's static convenience-fee cache, which stores fee combinations per bank code.
 * Normal and SI payments are kept apart, and entries made while
 * InternalConfig.userSelectedOfferInfo names an offer are kept apart from plain ones. clear()
 * invalidates the whole cache and drops the offer so each test starts empty.
 */
package com.payu.ui.model.managers

import com.payu.base.models.*
import org.junit.*
import org.junit.Assert.*

class CFManagerTest {
    private fun fees(vararg c: Pair<Double, Double>) = FeeCombinations(ArrayList(c.map { ConvenienceFeeCharges(it.first, it.second) }))
    private fun offer(key: String?) { InternalConfig.userSelectedOfferInfo = key?.let { OfferInfo(it) } }
    private fun get(si: Boolean = false) = CFManager.getCFData("HDFC", si)

    @After
    fun clear() { CFManager.invalidateCFData(); offer(null) }

    @Test
    fun fourMapsKeyedByOfferAndSi() {
        val plain = fees(); val plainSi = fees(); val offered = fees(); val offeredSi = fees()
        // Adding null under "NONE" still counts as present in the plain map.
        CFManager.addCFData("HDFC", plain); CFManager.addCFData("HDFC", plainSi, true); CFManager.addCFData("NONE", null)
        assertSame(plain, get()); assertSame(plainSi, get(true))
        assertTrue(CFManager.checkIfCFPresent("NONE", false))

        // Once an offer is chosen, lookups go to the offer-specific store, which is still empty
        // here.
        offer("O1")
        assertNull(get())
        CFManager.addCFData("HDFC", offered); CFManager.addCFData("HDFC", offeredSi, true); CFManager.addCFData("NONE", null)
        assertSame(offered, get()); assertSame(offeredSi, get(true))
        // Under an offer, a null entry for "NONE" does not count as present.
        assertFalse(CFManager.checkIfCFPresent("NONE", false))
        // Data stored under offer O1 is not visible once O2 is chosen.
        offer("O2")
        assertNull(get())

        offer(null)
        assertSame(plain, get())
        // After clearOfferCFData, returning to O1 finds nothing, while the plain entries were
        // still visible just before.
        CFManager.clearOfferCFData()
        offer("O1")
        assertNull(get(true))
    }

    @Test
    fun feeAndTaxSums() {
        // getCFandTaxAmount sums fee and tax over all combinations, for example 10 + 5 = 15 and
        // 1.8 + 0.9 = 2.7, rounded for floating-point error. An empty list gives 0 and 0, while
        // FeeCombinations() without a list gives null, as does an SI lookup with nothing stored.
        CFManager.addCFData("A", fees(10.0 to 1.8, 5.0 to 0.9)); CFManager.addCFData("B", fees()); CFManager.addCFData("C", FeeCombinations())
        val (fee, tax) = CFManager.getCFandTaxAmount("A", false)!!
        assertEquals(15.0 to 2.7, Math.round(fee * 100) / 100.0 to Math.round(tax * 100) / 100.0)
        assertEquals(0.0 to 0.0, CFManager.getCFandTaxAmount("B", false))
        assertNull(CFManager.getCFandTaxAmount("C", false) ?: CFManager.getCFandTaxAmount("A", true))
    }

    @Test
    fun modeForCF() {
        // Wallet, cash and CashCard all map to CASHCARD, and upi_intent maps to UPI. An unknown
        // value such as card comes back unchanged, and null stays null.
        assertEquals(listOf("NETBANKING", "CASHCARD", "CASHCARD", "CASHCARD", "UPI", "EMI", "BNPL", "UPI", "card", null),
            listOf("nb", "Wallet", "cash", "CashCard", "upi", "emi", "bnpl", "upi_intent", "card", null).map { CFManager.getModeForCF(it) })
    }
}
