/*
 * Opens OfferAppliedDialog on a Robolectric activity for different
 * InternalConfig.selectedOfferInfo values and reads back the visible texts. The api layer's amount
 * of 500 is the base for the payable and discounted figures. show() stores a SelectedOfferInfo
 * built from the instant discount, cashback and optional offer map, opens the dialog and returns
 * the latest shown one. clear() resets the api layer and the chosen offer because both are static.
 */
package com.payu.ui.view.customViews

import android.app.*
import android.graphics.Paint
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.payu.base.models.*
import com.payu.ui.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OfferAppliedDialogTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    init { SdkUiInitializer.apiLayer = BaseApiLayer(PayUPaymentParams().apply { amount = "500" }) }

    @After
    fun clear() { SdkUiInitializer.apiLayer = null; InternalConfig.userSelectedOfferInfo = null }

    private fun show(instant: Double, cashback: Double, option: PaymentOption? = null, offers: HashMap<String, OfferInfo>? = null): Dialog {
        InternalConfig.selectedOfferInfo = SelectedOfferInfo(false, offers != null, offers, instant, cashback)
        OfferAppliedDialog(activity).showOfferApplied(option)
        return ShadowDialog.getLatestDialog()
    }

    /**
     * Returns null for views that are not VISIBLE, so one list checks both content and visibility.
     */
    private fun Dialog.text(id: Int) = findViewById<TextView>(id).let { if (it.visibility == View.VISIBLE) it.text.toString() else null }

    @Test
    fun amountsAndTextsForEachDiscountMix() {
        // The payable is 500 - 50 + 118 = 568, because the option's additionalCharge is added
        // after the instant discount; the original 500 is shown struck through.
        var dialog = show(50.0, 0.0, PaymentOption().apply { additionalCharge = 118.0; gstPercentageValue = 18.0 })
        assertEquals(listOf("Offer applied", "You saved ₹50.00", "₹500.00", "₹568.00"),
            listOf(R.id.tvBestOffer, R.id.tvBestOfferDiscount, R.id.tvPayableAmount, R.id.tvDiscountedAmt).map { dialog.text(it) })
        assertTrue(dialog.findViewById<TextView>(R.id.tvPayableAmount).paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0)

        // The fee of 10 plus tax of 1.8 gives 500 - 50 + 11.8 = 461.80, and the cashback of 20
        // does not lower the payable amount.
        dialog = show(50.0, 20.0, PaymentOption().apply { feeCombinations = FeeCombinations(arrayListOf(ConvenienceFeeCharges(10.0, 1.8))) })
        assertEquals(listOf("Instant discount of ₹50.00 and cashback of ₹20.00", "₹461.80"),
            listOf(R.id.tvBestOfferDiscountWithCashBack, R.id.tvDiscountedAmt).map { dialog.text(it) })

        // With cashback only, the cashback amount takes the payable row and no discounted total is
        // shown.
        dialog = show(0.0, 20.0)
        assertEquals(listOf("You will receive a cashback of", "₹20.00", "You saved ₹20.00", null),
            listOf(R.id.tvPayableNow, R.id.tvPayableAmount, R.id.tvBestOfferDiscount, R.id.tvDiscountedAmt).map { dialog.text(it) })

        // With no discount at all, only the bank-name cashback message is visible.
        dialog = show(0.0, 0.0, PaymentOption().apply { bankName = "HDFC" })
        assertEquals(listOf("You will get the best cashback on HDFC", null, null),
            listOf(R.id.tvPayableNow, R.id.tvPayableAmount, R.id.tvBestOfferDiscount).map { dialog.text(it) })
    }

    @Test
    fun missingChosenOfferIsClearedAndTheDialogClosesItself() {
        InternalConfig.userSelectedOfferInfo = OfferInfo("O", true, Sku("S"))
        // The key "OS" counts as a match for the chosen offer O with sku S, so the chosen offer
        // stays set and the not-applied row stays hidden.
        var dialog = show(50.0, 0.0, offers = hashMapOf("OS" to OfferInfo()))
        assertNull(dialog.text(R.id.tvtOfferNotApplied))
        assertNotNull(InternalConfig.userSelectedOfferInfo)
        dialog.findViewById<View>(R.id.ivCloseIcon).performClick()
        assertFalse(dialog.isShowing)

        // A key of just "O" does not match, so the chosen offer is cleared and the better-offer
        // message appears.
        dialog = show(50.0, 0.0, offers = hashMapOf("O" to OfferInfo()))
        assertNull(InternalConfig.userSelectedOfferInfo)
        assertNotNull(dialog.text(R.id.tvtOfferNotApplied))
        assertEquals("We found a better offer for you", dialog.text(R.id.tvBestOffer))
        // The dialog closes itself after somewhere between 14.9 and 15.1 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(14900))
        assertTrue(dialog.isShowing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertFalse(dialog.isShowing)
    }
}
