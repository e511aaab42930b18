/*
 * Clicks payment tiles through PaymentTileClickHandler on a PaymentOptionsFragment and checks
 * where each payment type leads. Model records fragments it is asked to add and saved-option
 * unlocks, and Layer records the payment state update. NB, UPI and BNPL open a PaymentBottomSheet
 * found under fragment.sheetTag in the child fragment manager. CARD goes to the view model as a
 * CardsFragment, and a null type unlocks saved options and refreshes the OTP parser; without a
 * network nothing opens and a toast is shown.
 */
package com.payu.ui.view.fragments

import android.app.Application
import android.net.ConnectivityManager
import android.os.*
import android.view.*
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.payu.base.models.*
import com.payu.otpparser.OtpParser
import com.payu.ui.SdkUiInitializer
import com.payu.ui.view.customViews.PaymentBottomSheet
import com.payu.ui.viewmodel.PaymentOptionsViewModel
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PaymentTileClickHandlerTest {
    class Model(application: Application) : PaymentOptionsViewModel(application) {
        var added: Fragment? = null
        var unlocked = false
        override fun addFragment(fragment: Fragment, tag: String?, arguments: Bundle?) { added = fragment }
        override fun unlockSavedOptions() { unlocked = true }
    }

    /**
     * The amount of 500 is the base for the proceed total, and the phone is what the BNPL sheet
     * pre-fills.
     */
    class Layer : BaseApiLayer(PayUPaymentParams().apply { amount = "500"; phone = "9000000001" }) {
        var state: Pair<PaymentOption?, String?>? = null
        override fun updatePaymentState(paymentModel: PaymentModel, toolbarText: String?) { state = paymentModel.paymentOption to toolbarText }
    }

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val fragment = PaymentOptionsFragment()
    private val model = Model(activity.application)
    private val layer = Layer()

    init {
        // The fragment is attached first, then its view model and the global api layer are swapped
        // for the recording subclasses.
        activity.supportFragmentManager.beginTransaction().add(fragment, "options").commitNow()
        fragment.viewModel = model
        SdkUiInitializer.apiLayer = layer
    }

    @After
    fun clear() { SdkUiInitializer.apiLayer = null }

    private fun sheet() = fragment.childFragmentManager.findFragmentByTag(fragment.sheetTag) as PaymentBottomSheet.SheetFragment?

    private fun click(type: PaymentType?, option: PaymentOption? = null): PaymentBottomSheet? {
        PaymentTileClickHandler(fragment)(View(activity), PaymentMode("Tile", type, option?.let { arrayListOf(it) }, "Sub"), 2)
        // Idle so the sheet's fragment transaction commits before sheet() looks it up.
        shadowOf(Looper.getMainLooper()).idle()
        return sheet()?.sheet
    }

    @Test
    fun netBankingSheetProceedsWithItsOption() {
        val bank = NBOptions().apply { imageURL = "logo"; additionalCharge = 10.0 }
        val sheet = click(PaymentType.NB, bank)!!
        assertEquals(listOf("Tile", "Sub", "logo", bank, BottomSheetType.L1_BOTTOM_SHEET),
            listOf(sheet.title, sheet.subText, sheet.imageUrl, sheet.paymentOption, sheet.bottomSheetType))
        (sheet()!!.view as ViewGroup).getChildAt(2).performClick()
        assertEquals(bank to "₹510.00", layer.state)
    }

    @Test
    fun upiAndBnplSheetsStartInTheirStates() {
        val upi = click(PaymentType.UPI, UPIOption())!!
        // The UPI sheet starts with an empty id, no error, proceed disabled, active, with its hint
        // and a logo.
        assertEquals(listOf("", null, false, true, "Enter UPI ID", true),
            listOf(upi.upiId, upi.upiErrorMessage, upi.proceedEnabled.value, upi.isActive, upi.hint, upi.logoDrawable != null))

        val bnpl = BnplOption().apply { imageURL = "img"; isEligible = true }
        val sheet = click(PaymentType.BNPL, bnpl)!!
        // An eligible BNPL option pre-fills the params phone, shows the number field and enables
        // proceed at once.
        assertEquals(listOf("9000000001", true, true, true, "img", bnpl),
            listOf(sheet.phoneNumber, sheet.showNumberField, sheet.proceedEnabled.value, sheet.isActive, sheet.imageUrl, sheet.paymentOption))
    }

    @Test
    fun cardsAndSavedOptionsGoToTheViewModel() {
        // CARD opens no sheet and hands the view model a CardsFragment whose initiated_from
        // argument is "Cards".
        assertNull(click(PaymentType.CARD))
        assertEquals("Cards", (model.added as CardsFragment).requireArguments().getSerializable("initiated_from"))
        val old = OtpParser.getInstance(activity)
        // A null type unlocks saved options and gives the model a new OtpParser, which is now what
        // getInstance returns.
        click(null)
        assertTrue(model.unlocked)
        assertNotSame(old, model.otpParser)
        assertSame(OtpParser.getInstance(activity), model.otpParser)
    }

    @Test
    fun offlineShowsOnlyTheNetworkError() {
        // No active network puts the device offline for the handler.
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        // Neither tile opens a sheet and saved options stay locked; only the no-internet toast
        // appears.
        assertNull(click(PaymentType.NB, NBOptions()) ?: click(null))
        assertFalse(model.unlocked)
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast())
    }
}
