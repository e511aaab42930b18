/*
 * Builds PaymentOptionViewModel from a PaymentModel and flow state and checks its LiveData for
 * wallet, UPI, EMI and net-banking options. Layer is a BaseApiLayer with primary colour "#123456".
 * It records the option sent for eligibility checks and the variable dynamics of any
 * convenience-fee request, answering the fee callback with success at once. The field initializer
 * installs the layer as SdkUiInitializer.apiLayer, and clear() removes it along with cached fee
 * data.
 */
package com.payu.ui.viewmodel

import com.payu.base.listeners.VerifyServiceListener
import com.payu.base.models.*
import com.payu.checkoutpro.models.PayUCheckoutProConfig
import com.payu.ui.*
import com.payu.ui.model.managers.CFManager
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class PaymentOptionViewModelTest {
    class Layer(params: PayUPaymentParams) : BaseApiLayer(params, PayUCheckoutProConfig().apply { primaryColor = "#123456" }) {
        var verified: PaymentOption? = null
        var feeRequest: List<String>? = null
        override fun verifyEligibilityAPI(paymentOption: PaymentOption, listener: VerifyServiceListener) { verified = paymentOption }
        override fun fetchConvenienceFee(offerCategory: String, cardBin: String, cardType: String?, cardScheme: String?, feeMode: String?,
            isFeeDisabled: Boolean, paymentType: String, variableDynamics: ArrayList<VariableDynamics>, callback: ConvenienceFeeCallback) {
            feeRequest = variableDynamics.flatMap { listOf(it.name, it.value) }
            callback.onSuccess()
        }
    }

    private val payU = PayUPaymentParams().apply { phone = "9876543210" }
    private val layer = Layer(payU).also { SdkUiInitializer.apiLayer = it }

    @After
    fun clear() { SdkUiInitializer.apiLayer = null; CFManager.invalidateCFData() }

    private fun model(option: PaymentOption, state: PaymentState? = null) =
        PaymentOptionViewModel(RuntimeEnvironment.getApplication(), mapOf("paymentModel" to PaymentModel(option, PaymentFlowState(state))))

    private fun bank(code: String) = hashMapOf("bankCode" to code)

    @Test
    fun walletIsSetUpVerifiedAndShowsTheAnswer() {
        // In MobileEligibility the wallet starts with the params phone, its bank name as header,
        // and continue and progress off.
        val wallet = WalletOption().apply { bankName = "PhonePe"; otherParams = bank("PHONEPE") }
        val vm = model(wallet, PaymentState.MobileEligibility)
        assertEquals(listOf("9876543210", "PhonePe", "Phone Number", false, false),
            vm.run { listOf(phoneNumber.value, headerText.value, inputLabel.value, isContinueEnabled.value, isProgressVisible.value) })
        // The entry is trimmed, stored on the wallet and sent for verification, and isVerifying
        // turns on.
        vm.onNumberEntered(" 9000000000 ")
        assertEquals(listOf(wallet, "9000000000", true), listOf(layer.verified, wallet.phoneNumber, vm.isVerifying.value))

        // A positive answer marks the number verified, shows its message in the green colour
        // resource and enables continue.
        vm.eligibilityDetails(ApiResponse(true, "Verified"))
        assertEquals(listOf(true, "Verified", R.color.payu_color_36b37e, true),
            vm.run { listOf(isVerified.value, errorMessage.value, errorColor.value, isContinueEnabled.value) })

        layer.verified = null
        // TWID skips verification: continue is enabled at once and verifyEligibilityAPI is never
        // called.
        val twid = model(WalletOption().apply { otherParams = bank("TWID") })
        twid.onNumberEntered("9000000000")
        assertEquals(true to null, twid.isContinueEnabled.value to layer.verified)
    }

    @Test
    fun walletWithoutExtraParametersIsVerified() {
        // A wallet without otherParams is still sent for verification.
        val wallet = WalletOption()
        model(wallet).onNumberEntered("9000000000")
        assertEquals(wallet, layer.verified)
    }

    @Test
    fun upiChecksTheVpaBeforeVerifying() {
        payU.payUSIParams = PayUSIParams()
        val upi = UPIOption()
        val vm = model(upi, PaymentState.UpiId)
        // The UPI state sets its own header and label and caps input at 32 characters.
        assertEquals(listOf("Pay by UPI ID", "UPI ID", 32), vm.run { listOf(headerText.value, inputLabel.value, inputMaxLength.value) })
        // An entry that is not a VPA shows the error in red and is not sent for verification.
        vm.onNumberEntered("not-a-vpa")
        assertEquals(listOf("Invalid UPI ID", R.color.payu_color_de350b, null), listOf(vm.errorMessage.value, vm.textColorRes.value, layer.verified))
        // A valid VPA is stored on the option and sent for verification.
        vm.onNumberEntered("asha@okhdfc")
        assertEquals(upi to "asha@okhdfc", layer.verified to upi.vpa)
        vm.errorMessage.value = null
        // A negative answer with SI params set shows the invalid-id error and marks the SI flow
        // active, with continue off and next on.
        vm.eligibilityDetails(ApiResponse(false))
        assertEquals(listOf("Invalid UPI ID", true, false, true), vm.run { listOf(errorMessage.value, isSiFlowActive.value, isContinueEnabled.value, isNextEnabled.value) })
    }

    @Test
    fun emiEligibilityAndPhoneValidation() {
        val vm = model(EMIOption().apply { bankName = "HDFC" }, PaymentState.MobileEligibility)
        // The EMI label names the option's bank.
        assertEquals("Mobile number registered with HDFC", vm.inputLabel.value)
        // An answer whose only option is not eligible shows the not-eligible error in the error
        // colour and disables continue.
        vm.eligibilityDetails(ApiResponse(paymentOptionList = arrayListOf(EMIOption())))
        assertEquals(listOf("This mobile number is not eligible", false, R.color.design_default_color_error), vm.run { listOf(errorMessage.value, isContinueEnabled.value, textColorRes.value) })
        vm.eligibilityDetails(ApiResponse(paymentOptionList = arrayListOf(EMIOption().apply { isEligible = true })))
        assertEquals(false to true, vm.isErrorVisible.value to vm.isContinueEnabled.value)

        val option = EMIOption()
        // validatePhoneNumber trims and stores the number on the option. The flag decides
        // continue: true enables it with the primary colour resource, and false disables it.
        vm.validatePhoneNumber(option, " 9123456789 ", true)
        assertEquals(listOf("9123456789", true, R.color.one_payu_colorPrimary), listOf(option.phoneNumber, vm.isContinueEnabled.value, vm.textColorRes.value))
        vm.validatePhoneNumber(option, "9123456789", false)
        assertEquals(false, vm.isContinueEnabled.value)
        // With continue enabled, textColorRes holds the config's primary colour string rather than
        // a resource id.
        vm.updateContinueState(true)
        assertEquals("#123456", vm.textColorRes.value)
    }

    @Test
    fun convenienceFeeFromTheCacheOrRequestedForTheBankCode() {
        val fees = FeeCombinations(arrayListOf())
        // HDFC fees are cached, so the option receives them and is emitted without a fee request.
        CFManager.addCFData("HDFC", fees)
        val cached = NBOptions().apply { otherParams = bank("HDFC") }
        val vm = model(cached).apply { fetchConvenienceFee("", false) }
        assertEquals(listOf(fees, cached, null), listOf(cached.feeCombinations, vm.feeUpdatedOption.value, layer.feeRequest))

        val other = NBOptions().apply { otherParams = bank("ICICI") }
        // ICICI is not cached, so a request is sent whose variable dynamic has name and value both
        // ICICI. Its success raises convenienceFeeEvent and emits the option.
        val vm2 = model(other).apply { fetchConvenienceFee("", false) }
        assertEquals(listOf(listOf("ICICI", "ICICI"), true, other), listOf(layer.feeRequest, vm2.convenienceFeeEvent.value!!.content, vm2.feeUpdatedOption.value))

        layer.feeRequest = null
        // Without a bankCode no request is made and nothing is emitted.
        val noCode = model(NBOptions()).apply { fetchConvenienceFee("", false) }
        assertEquals(null to null, layer.feeRequest to noCode.feeUpdatedOption.value)
    }
}
