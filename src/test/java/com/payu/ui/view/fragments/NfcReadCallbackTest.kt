/*
 * Feeds NfcReadCallback results into a real CardsFragment and checks its card number and expiry
 * fields. A four-digit year is shortened to two digits for the MM/YY expiry. A read with a blank
 * number or month, or a result that is not CardDetails, leaves the earlier values in place.
 */
package com.payu.ui.view.fragments

import androidx.appcompat.app.AppCompatActivity
import com.payu.nfc.model.CardDetails
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class NfcReadCallbackTest {
    @Test
    fun fillsCardNumberAndShortExpiryButNeverWithBlanks() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = CardsFragment()
        // commitNow makes the fragment's views exist before the callback writes into them.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val callback = NfcReadCallback(fragment)
        val fields = { fragment.cardNumberView!!.text.toString() to fragment.expiryView!!.text.toString() }

        callback.onNFCReadSuccess(CardDetails("4111111111111111", "05", "2027"))
        assertEquals("4111111111111111" to "05/27", fields())
        callback.onNFCReadSuccess(CardDetails("", "06", "27"))
        callback.onNFCReadSuccess(CardDetails("", "", "2030"))
        callback.onNFCReadSuccess("not a card")
        assertEquals("4111111111111111" to "05/27", fields())
    }
}
