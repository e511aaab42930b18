// Stand-in for PayU's com.payu.ui.model.utils.Utils (PayU checkout UI, not served): the helpers the project calls
// only, each doing its plain work.
package com.payu.ui.model.utils

import com.payu.base.models.CustomNote
import com.payu.base.models.PayUSIParams
import com.payu.base.models.PaymentFlowState
import com.payu.base.models.PaymentModel
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.ui.SdkUiInitializer
import java.util.Locale

object Utils {
    private val PHONE = Regex("^[6-9][0-9]{9}$")
    private val DIGITS_10 = Regex("^[0-9]{10}$")
    private val VPA = Regex("^[A-Za-z0-9._-]{2,256}@[A-Za-z][A-Za-z0-9]{1,63}$")

    /** The model that moves the checkout to [paymentOption]'s payment screen. */
    @JvmStatic
    fun getPaymentModel(paymentOption: PaymentOption, paymentFlowState: PaymentFlowState?): PaymentModel =
        PaymentModel(paymentOption, paymentFlowState)

    /** [amount] with two decimals, e.g. 618.0 gives "618.00"; null counts as 0. */
    @JvmStatic
    fun getFormattedAmountValue(amount: Double?): String = String.format(Locale.ENGLISH, "%.2f", amount ?: 0.0)

    /** The standing-instruction details of the open checkout's payment, if any. */
    @JvmStatic
    fun getSIParams(): PayUSIParams? = SdkUiInitializer.apiLayer?.payUPaymentParams?.payUSIParams

    /** The merchant notes meant for [paymentType]. */
    @JvmStatic
    fun getCustomeNoteDetails(paymentType: PaymentType, customNotes: List<CustomNote>?): ArrayList<CustomNote> =
        ArrayList(customNotes.orEmpty().filter { it.customNoteCategory?.contains(paymentType) == true })

    /** An Indian mobile number: ten digits starting with 6-9. */
    @JvmStatic
    fun isValidPhoneNumber(phoneNumber: String): Boolean = PHONE.matches(phoneNumber)

    /** Exactly ten digits. */
    @JvmStatic
    fun isValidNumber(number: String): Boolean = DIGITS_10.matches(number)

    /** A UPI id: name@handle. */
    @JvmStatic
    fun isValidVPA(vpa: String): Boolean = VPA.matches(vpa)

    /** The label of the phone field for [paymentType]. */
    @JvmStatic
    fun phoneNumberLabel(paymentType: PaymentType?): String? = "Phone Number"

    /**
     * The offer category of a payment type (a PaymentType name), or null for types without offers:
     * wallets count as "CASH", UPI intent as "UPI", the rest by their own name.
     */
    @JvmStatic
    fun getCategoryForOffer(paymentTypeName: String?): String? = when (paymentTypeName?.uppercase()) {
        PaymentType.CARD.name -> "CARD"
        PaymentType.NB.name -> "NB"
        PaymentType.WALLET.name -> "CASH"
        PaymentType.UPI.name, PaymentType.UPI_INTENT.name -> "UPI"
        PaymentType.EMI.name -> "EMI"
        PaymentType.BNPL.name -> "BNPL"
        else -> null
    }

    /** The value stored under [key] in an option's otherParams, or null. */
    @JvmStatic
    fun getValueFromPaymentOption(key: String, otherParams: HashMap<String, Any?>?): Any? = otherParams?.get(key)
}
