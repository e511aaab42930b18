/*
 * Drives the screen where a user enters a phone number or UPI ID for a wallet, UPI, EMI or BNPL
 * payment option, exposing its view state as LiveData fields. Construction reads the payment model
 * from the parameter map, fixes the selected option, type and flow state, then configureOption
 * fills header, image, custom notes and input limits for that type and state. User input reaches
 * onNumberEntered or validatePhoneNumber, which mark verification as running and pass the option
 * to the API layer's eligibility check with this view model as listener. The answer returns to
 * eligibilityDetails, which turns status or eligibility into success or error state, with
 * showError as the shared failure path. fetchConvenienceFee separately attaches fee combinations
 * to the current option, from cached data or a fee request, and publishes it through
 * feeUpdatedOption.
 */
package com.payu.ui.viewmodel

import android.app.Application
import android.graphics.drawable.Drawable
import androidx.lifecycle.MutableLiveData
import com.payu.base.listeners.ImageCallback
import com.payu.base.listeners.VerifyServiceListener
import com.payu.base.models.ApiResponse
import com.payu.base.models.BnplOption
import com.payu.base.models.EMIOption
import com.payu.base.models.ImageParam
import com.payu.base.models.PaymentFlowState
import com.payu.base.models.PaymentModel
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentState
import com.payu.base.models.PaymentType
import com.payu.base.models.UPIOption
import com.payu.base.models.VariableDynamics
import com.payu.base.models.WalletOption
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.managers.CFManager
import com.payu.ui.model.utils.AnalyticsUtils
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils
import java.util.Locale

/**
 * Implements VerifyServiceListener so it can pass itself to verifyEligibilityAPI and receive the
 * result in eligibilityDetails. mParam must hold a PaymentModel under "paymentModel", otherwise
 * the cast in init throws.
 */
class PaymentOptionViewModel(application: Application, mParam: Map<String, Any>) : BaseViewModel(application),
    VerifyServiceListener {
    /**
     * The option being paid with. onNumberEntered and validatePhoneNumber write the entered phone
     * or VPA onto it before verification, and an eligible EMI response replaces it with the
     * returned option.
     */
    private var selectedOption: PaymentOption? = null
    /**
     * Fixed at construction from the selected option. Every when-branch in this class keys off it,
     * and a null value falls into the empty else branches, so nothing is configured or verified.
     */
    private val paymentType: PaymentType?
    private val paymentFlowState: PaymentFlowState?
    private val mPaymentOptionsList: ArrayList<PaymentOption>?
    private var isMobileEligibility = false
    private var isAutoSubmit = false
    /**
     * Read after each UPI result; when set and different from the last entered value, it is
     * replayed through onNumberEntered.
     */
    private var pendingPhoneNumber: String? = null
    /**
     * When true, validatePhoneNumber asks the eligibility API instead of deciding from its
     * isEligible argument; it starts false.
     */
    private var isVerifyRequired = false


    val headerText = MutableLiveData<String?>()

    val subtitleText = MutableLiveData<String?>()

    val inputLabel = MutableLiveData<String?>()

    /**
     * Input sizes are set per payment state in configureOption, for example 32 and 100 for both
     * UPI ID states.
     */
    val inputMaxLength = MutableLiveData<Int>()

    val inputLengthLimit = MutableLiveData<Int>()

    val isReady = MutableLiveData<Boolean>()

    val isOptionSelected = MutableLiveData<Boolean>()

    val isContinueEnabled = MutableLiveData<Boolean>()

    val isProgressVisible = MutableLiveData<Boolean>()

    val isVerifying = MutableLiveData<Boolean>()

    val isVerified = MutableLiveData<Boolean>()

    val isErrorShown = MutableLiveData<Boolean>()

    val isWalletSelected = MutableLiveData<Boolean>()

    /**
     * Holds either a color resource id or the configured primaryColor string from
     * updateContinueState, which is why its type is Any.
     */
    val textColorRes = MutableLiveData<Any>()

    /**
     * Also carries success text: a positive wallet or UPI result puts the API's success message
     * here with a green color in errorColor.
     */
    val errorMessage = MutableLiveData<String?>()

    val errorColor = MutableLiveData<Int>()

    val isErrorVisible = MutableLiveData<Boolean>()

    val phoneNumber = MutableLiveData<String?>()

    /**
     * Filled from Utils.getCustomeNoteDetails for wallet, UPI and BNPL options; the EMI setup does
     * not set it.
     */
    val customNotes = MutableLiveData<Any>()

    private val mApplication = application

    val isSiSupported = MutableLiveData<Boolean>()

    val isSiFlowActive = MutableLiveData<Boolean>()

    val updateSubmitButton = MutableLiveData<Boolean>()

    /**
     * Reset to null each time configureOption runs.
     */
    val verificationResult = MutableLiveData<Boolean?>()

    val isFormValid = MutableLiveData<Boolean>()

    val isDirty = MutableLiveData<Boolean>()

    /**
     * Both lists receive the same handles from a UPIOption when configureOption runs from init.
     */
    private val upiHandles = ArrayList<String>()
    private val upiAutoSuggestionHandles = ArrayList<String>()

    /**
     * Last raw value given to onNumberEntered, stored before trimming; it is compared with
     * pendingPhoneNumber after a UPI result.
     */
    private var mPhoneNumber = ""


    /**
     * Cleared at the start of every onNumberEntered call.
     */
    val isPhoneInvalid = MutableLiveData<Boolean>()

    internal val isInvalidPhone = MutableLiveData<Boolean>()

    val isInputEnabled = MutableLiveData<Boolean>()

    /**
     * Result callback for verifyEligibilityAPI, dispatched on paymentType. Wallet and UPI read
     * apiResponse.status, so a null status runs neither outcome; EMI and BNPL instead read
     * isEligible on the first entry of paymentOptionList.
     */
    override fun eligibilityDetails(apiResponse: ApiResponse) {
        when (paymentType) {
            PaymentType.WALLET -> {
                // Success shows the API's success message in green, stops the verifying state and
                // enables continue; analytics are logged only when the option has a bank code.
                if (apiResponse.status == true) {
                    isErrorShown.value = false
                    isVerifying.value = false
                    isVerified.value = true
                    isErrorVisible.value = true
                    errorMessage.value = apiResponse.successMessage
                    errorColor.value = R.color.payu_color_36b37e
                    isContinueEnabled.value = true
                    selectedOption?.bankCode?.let { AnalyticsUtils.logVerify(mApplication, "Verify",
                        PaymentType.WALLET, it, true) }

                } else if (apiResponse.status == false) {
                    // showError disables continue and paints the message red; the failure is then
                    // logged with the bank code if there is one.
                    showError(apiResponse.errorMessage)
                    selectedOption?.bankCode?.let { AnalyticsUtils.logVerify(mApplication, "Verify",
                        PaymentType.WALLET, it, false) }

                }
            }

            PaymentType.UPI -> {
                if (apiResponse.status == true) {
                    isErrorShown.value = false
                    isVerifying.value = false
                    isVerified.value = true
                    isErrorVisible.value = true
                    isVpaVerified.value = true
                    errorMessage.value = apiResponse.successMessage
                    errorColor.value = R.color.payu_color_36b37e
                    isContinueEnabled.value = true
                    AnalyticsUtils.logVerifyVpa(mApplication, "Verify VPA", true)
                } else if (apiResponse.status == false) {
                    // With SI parameters present, a failed VPA check marks the SI flow active and
                    // falls back to the generic invalid-VPA text when the API message is empty;
                    // this branch logs no analytics.
                    val siParams = Utils.getSIParams()
                    if (siParams != null) {
                        isSiFlowActive.value = true
                        var errorMsg = apiResponse.errorMessage
                        if (errorMsg.isEmpty()) {
                            errorMsg = mApplication.getString(R.string.payu_invalid_vpa)
                        }
                        errorMessage.value = errorMsg
                        showError(errorMsg)
                        isErrorVisible.value = true
                        isErrorShown.value = true
                        isVerifying.value = false
                        isVerified.value = false
                        isContinueEnabled.value = false
                    } else {
                        showError(apiResponse.errorMessage)
                        AnalyticsUtils.logVerifyVpa(mApplication, "Verify VPA", false)
                    }
                }
                // Process pending phone number if exists
                pendingPhoneNumber?.let { pendingNumber ->
                    if (pendingNumber != mPhoneNumber) {
                        // The replay starts a new verification that calls back here again;
                        // onNumberEntered sets mPhoneNumber first, so on that second callback the
                        // values match and the replay is not repeated.
                        onNumberEntered(pendingNumber)
                    }
                }
                // Runs for both UPI outcomes and also when status is null, re-enabling next with
                // the grey text color.
                isNextEnabled.value = true
                textColorRes.value = R.color.payu_color_338f9dbd
            }
            PaymentType.EMI -> {
                val paymentOption: EMIOption
                // Expects a non-empty list whose first entry is an EMIOption; a null list, empty
                // list or other type makes this cast or get throw.
                paymentOption = apiResponse.paymentOptionList?.get(0) as EMIOption
                if (paymentOption.isEligible) {
                    isErrorVisible.value = false
                    isContinueEnabled.value = true
                    // An eligible result replaces the selected option with the returned one, so
                    // later steps use the option carrying the eligibility data.
                    selectedOption = paymentOption
                } else {
                    isErrorVisible.value = true
                    errorMessage.value = mApplication.getString(R.string.payu_mobile_not_eligible_error)
                    isContinueEnabled.value = false
                    textColorRes.value = R.color.design_default_color_error

                }
                isErrorShown.value = false
                isVerifying.value = false
            }

            PaymentType.BNPL -> {
                // The safe cast tolerates a missing or differently typed entry: then neither
                // branch runs and only the error and verifying flags below are reset.
                val paymentOption = apiResponse.paymentOptionList?.get(0) as? BnplOption
                if (paymentOption?.isEligible == true) {
                    isErrorVisible.value = false
                    errorColor.value = R.color.payu_color_36b37e
                    textColorRes.value = R.color.one_payu_colorPrimary
                    isContinueEnabled.value = true
                    selectedOption?.bankCode?.let { AnalyticsUtils.logVerify(mApplication, "Verify",
                        PaymentType.BNPL, it, true) }

                } else if (paymentOption?.isEligible == false) {
                    isErrorVisible.value = true
                    errorMessage.value = mApplication.getString(R.string.payu_mobile_not_eligible_error)
                    isContinueEnabled.value = false
                    textColorRes.value = R.color.payu_color_de350b
                    errorColor.value = R.color.payu_color_de350b
                    selectedOption?.bankCode?.let { AnalyticsUtils.logVerify(mApplication, "Verify",
                        PaymentType.BNPL, it, false) }
                }
                isErrorShown.value = false
                isVerifying.value = false
            }
            else -> {}
        }

    }

    /**
     * Called from init with a non-null option. It disables continue first, then sets header,
     * subtitle, image and notes per type, then applies common resets and per-state input settings.
     * Wallet, EMI and BNPL use paymentOption with !!, so they require a non-null option.
     */
    private fun configureOption(
        paymentOption: PaymentOption?,
        paymentType: PaymentType?,
        paymentState: PaymentState?
    ) {
        isContinueEnabled.value = false
        when (paymentType) {
            PaymentType.WALLET -> {
                phoneNumber.value = SdkUiInitializer.apiLayer?.payUPaymentParams?.phone
                headerText.value = paymentOption?.bankName
                subtitleText.value = paymentOption?.bankName

                // The image callbacks only hide the progress indicator; the loaded drawable is not
                // kept by this class.
                SdkUiInitializer.apiLayer?.getImageForPaymentOption(
                    ImageParam(paymentOption!!, false, R.drawable.payu_wallet),
                    object : ImageCallback {

                        override fun onPreImageLoading() {
                        }

                        override fun onError(throwable: Throwable) {
                            isProgressVisible.value = false
                        }

                        override fun onImageDrawableReady(drawable: Drawable) {
                            isProgressVisible.value = false
                        }

                    })

                customNotes.value = Utils.getCustomeNoteDetails(
                    PaymentType.WALLET,
                    SdkUiInitializer.apiLayer?.config?.customNoteDetails
                )

                // A TWID wallet is never verified through the API; continue is enabled directly
                // from whether the phone in the payment parameters is valid, and with no phone set
                // the null result is posted as the value.
                if (paymentOption?.otherParams != null) {
                    val otherParams = paymentOption.otherParams as HashMap<String, String>
                    if (otherParams["bankCode"] == "TWID") {
                        isErrorShown.value = false
                        isContinueEnabled.value = SdkUiInitializer.apiLayer?.payUPaymentParams?.phone?.let { Utils.isValidPhoneNumber(it) }
                    }
                }
            }
            PaymentType.UPI -> {
                // Any option that is not a UPIOption goes to the error state with no header or
                // handles set.
                if (paymentOption is UPIOption) {
                    this.upiHandles.addAll(paymentOption.upiHandles)
                    this.upiAutoSuggestionHandles.addAll(paymentOption.upiHandles)
                    headerText.value =  mApplication.getString(R.string.payu_pay_by_upi_id)
                    subtitleText.value = ""
                    phoneNumber.value = ""

                    SdkUiInitializer.apiLayer?.getImageForPaymentOption(
                        ImageParam(paymentOption, false, R.drawable.payu_bhim_upi),
                        object : ImageCallback {

                            override fun onPreImageLoading() {
                            }

                            override fun onError(throwable: Throwable) {
                                isProgressVisible.value = false
                            }

                            override fun onImageDrawableReady(drawable: Drawable) {
                                isProgressVisible.value = false
                            }

                        })

                    customNotes.value = Utils.getCustomeNoteDetails(
                        PaymentType.UPI,
                        SdkUiInitializer.apiLayer?.config?.customNoteDetails
                    )

                } else {
                    showError(mApplication.getString(R.string.payu_please_try_another_payment))
                }
            }
            PaymentType.EMI -> {
                phoneNumber.value = SdkUiInitializer.apiLayer?.payUPaymentParams?.phone
                headerText.value = paymentOption?.bankName
                subtitleText.value = paymentOption?.bankName

                SdkUiInitializer.apiLayer?.getImageForPaymentOption(
                    ImageParam(paymentOption!!, false, R.drawable.payu_emi_zest_money),
                    object : ImageCallback {

                        override fun onPreImageLoading() {
                        }

                        override fun onError(throwable: Throwable) {
                            isProgressVisible.value = false
                        }

                        override fun onImageDrawableReady(drawable: Drawable) {
                            isProgressVisible.value = false
                        }

                    })
            }

            PaymentType.BNPL -> {
                phoneNumber.value = SdkUiInitializer.apiLayer?.payUPaymentParams?.phone
                // The BNPL header is a fixed literal rather than a string resource, unlike the
                // other types.
                headerText.value = "ENTER CREDENTIAL"
                subtitleText.value = paymentOption?.bankName

                SdkUiInitializer.apiLayer?.getImageForPaymentOption(
                    ImageParam(paymentOption!!, false, R.drawable.payu_wallet),
                    object : ImageCallback {

                        override fun onPreImageLoading() {
                        }

                        override fun onError(throwable: Throwable) {
                            isProgressVisible.value = false
                        }

                        override fun onImageDrawableReady(drawable: Drawable) {
                            isProgressVisible.value = false
                        }

                    })

                customNotes.value = Utils.getCustomeNoteDetails(
                    PaymentType.BNPL,
                    SdkUiInitializer.apiLayer?.config?.customNoteDetails
                )
            }

            else -> {

            }
        }

        // Common UI updates
        isReady.value = true
        // These resets run for every payment type, including unknown ones.
        verificationResult.value = null
        updateSubmitButton.value = false

        // State-specific updates
        when (paymentState) {
            // For the phone state, EMI labels the field with the option's bank name through the
            // registered-number string, and every other type uses the plain phone number label.
            PaymentState.MobileEligibility -> {
                inputMaxLength.value = 2
                inputLengthLimit.value = 10
                inputLabel.value = Utils.phoneNumberLabel(paymentType)
                if (paymentType==PaymentType.EMI){
                    inputLabel.value = mApplication.getString(R.string.payu_mobile_number_registered_with_bank, paymentOption?.bankName)
                } else {
                    inputLabel.value = mApplication.getString(R.string.payu_phone_number)

                }
            }
            PaymentState.UpiId -> {
                inputMaxLength.value = 32
                inputLengthLimit.value = 100
                inputLabel.value = mApplication.getString(R.string.payu_upi_id)
            }
            PaymentState.UpiIdOrPhone -> {
                inputMaxLength.value = 32
                inputLengthLimit.value = 100
                // Both UPI states share the same sizes and differ only in label, since this state
                // also accepts a phone number.
                inputLabel.value = mApplication.getString(R.string.payu_upi_id_or_phone_number)

            }
            else -> {}
        }
    }

    /**
     * Shared failure path: clears verifying and verified, disables continue, shows the message and
     * paints both the error and text colors red. Callers log analytics or set SI flags around it.
     */
    private fun showError(errorMessage: String) {
        isErrorShown.value = true
        isVerifying.value = false
        isVerified.value = false
        isContinueEnabled.value = false
        isErrorVisible.value = true
        this.errorMessage.value = errorMessage
        errorColor.value = R.color.payu_color_de350b
        textColorRes.value = R.color.payu_color_de350b

    }

    /**
     * Stores the raw input and clears the phone error before trimming, so blank input such as "  "
     * returns after those two steps without touching verification state.
     */
    fun onNumberEntered(number: String) {
        mPhoneNumber=number
        // Clear any previous errors
        isPhoneInvalid.value = false

        val phoneNumber = number.trim()

        // Early return for empty input
        if (phoneNumber.isEmpty()) {
            return
        }

        when (paymentType) {
            PaymentType.WALLET -> {
                // Skip verification for TWID wallet type
                (selectedOption?.otherParams as HashMap<String, String>?).apply {
                    // TWID wallets are never verified through the API, matching the setup in
                    // configureOption; a wallet without extra parameters is not TWID.
                    if (this?.get("bankCode") != "TWID") {
                        // A non-TWID wallet copies the trimmed number onto the option and starts
                        // verification; this cast requires the selected option to be a
                        // WalletOption, and the result arrives in the WALLET branch of
                        // eligibilityDetails.
                        isVerifying.value = true
                        isErrorShown.value = false
                        (selectedOption as WalletOption).apply {
                            this.phoneNumber = phoneNumber
                            SdkUiInitializer.apiLayer?.verifyEligibilityAPI(this, this@PaymentOptionViewModel)
                        }
                    }
                }
            }

            PaymentType.UPI -> {
                when {
                    // Reject a malformed VPA
                    !Utils.isValidVPA(phoneNumber) -> {
                        // A malformed VPA is rejected locally and logged as a failed verify; no
                        // API call is made.
                        showError(mApplication.getString(R.string.payu_invalid_vpa))
                        AnalyticsUtils.logVerifyVpa(mApplication,
                            "Verify VPA",false)

                        return
                    }

                    // Valid VPA format - proceed with verification
                    else -> {
                        // Verification starts before the type check, so when the option is not a
                        // UPIOption the showError fallback clears isVerifying again.
                        isVerifying.value = true
                        isErrorShown.value = false
                        (selectedOption as? UPIOption)?.apply {
                            vpa = phoneNumber
                            SdkUiInitializer.apiLayer?.verifyEligibilityAPI(this, this@PaymentOptionViewModel)
                        } ?: run {
                            showError(mApplication.getString(R.string.payu_please_try_another_payment))
                        }
                    }
                }
            }

            PaymentType.BNPL -> {
                // Show verifying state and hide previous errors
                isVerifying.value = true
                // BNPL applies no local format check; any non-blank trimmed input is written to
                // the option and sent for eligibility.
                isErrorShown.value = false

                // Update the phone number in the selected option
                (selectedOption)?.phoneNumber = phoneNumber

                // Call the API to verify eligibility
                selectedOption?.let {
                    SdkUiInitializer.apiLayer?.verifyEligibilityAPI(it, this)
                }
            }

            else -> {

            }
        }
    }

    fun updateMobileEligibility() {
        // A null flow state compares unequal to MobileEligibility, so the flag becomes false.
        this.isMobileEligibility = paymentFlowState?.paymentState == PaymentState.MobileEligibility
    }

    fun updateSiSupport(){
        // SI support is inferred only from whether SI parameters exist.
        isSiSupported.value = Utils.getSIParams() != null
    }

    /**
     * When enabled, next is allowed only if the device supports a SIM and the flow is in the
     * mobile eligibility state; a configured primaryColor string takes precedence over the default
     * color resource. When disabled, next is set true with the grey text color.
     */
    fun updateContinueState(isEnabled: Boolean){
        if (isEnabled) {
            if (ViewUtils.isSimSupport(mApplication) && isMobileEligibility) {
                isNextEnabled.value = true
                isWalletSelected.value = paymentType == PaymentType.WALLET
            } else {
                isNextEnabled.value = false
            }
            if (!SdkUiInitializer.apiLayer?.config?.primaryColor.isNullOrEmpty()){
                textColorRes.value=SdkUiInitializer.apiLayer?.config?.primaryColor

            } else {
                textColorRes.value = R.color.one_payu_colorPrimary
            }
        } else {
            isNextEnabled.value = true
            textColorRes.value = R.color.payu_color_338f9dbd
        }
    }

    /**
     * Always clears the error, disables continue and writes the trimmed number onto the option,
     * even for invalid input. Empty or invalid numbers return there, leaving next untouched. Valid
     * numbers are either sent for verification, whose result arrives in eligibilityDetails, or
     * decided here from isEligible.
     */
    fun validatePhoneNumber(option: PaymentOption, phoneNumber: String, isEligible: Boolean) {

        isErrorShown.value = false
        isContinueEnabled.value = false
        option.phoneNumber = phoneNumber.trim()

        if (phoneNumber.isNotEmpty() && Utils.isValidPhoneNumber(phoneNumber.trim())) {
            if (isVerifyRequired) {
                isVerifying.value = true
                SdkUiInitializer.apiLayer?.verifyEligibilityAPI(option, this)
            } else {
                if (isEligible) {
                    isContinueEnabled.value = true
                    textColorRes.value = R.color.one_payu_colorPrimary
                    isErrorVisible.value = false

                } else {
                    isErrorVisible.value = true
                    errorMessage.value = mApplication.getString(R.string.payu_mobile_not_eligible_error)
                    isContinueEnabled.value = false
                    textColorRes.value = R.color.design_default_color_error

                }
            }
            isNextEnabled.value = true
        }
    }

    /**
     * Whether the entered VPA was verified successfully.
     */
    private val isVpaVerified = MutableLiveData<Boolean>()

    /**
     * Option whose fee combinations were taken from the already loaded convenience fee data.
     */
    val feeUpdatedOption = MutableLiveData<PaymentOption?>()

    /**
     * Runs after every property initializer above it, so all LiveData fields exist before
     * configureOption writes to them. The flow state must be assigned before
     * updateMobileEligibility reads it, and configureOption is skipped when the model carries no
     * option.
     */
    init {
        val paymentModel = mParam["paymentModel"] as PaymentModel
        selectedOption = paymentModel.paymentOption
        initializeOption(paymentModel.paymentOption)
        paymentType = selectedOption?.paymentType
        paymentFlowState = paymentModel.paymentFlowState
        mPaymentOptionsList = paymentModel.paymentOptionList
        updateMobileEligibility()
        selectedOption?.let {
            configureOption(it, paymentType, paymentFlowState?.paymentState)
        }
        updateSiSupport()
    }

    /**
     * Acts only when currentOption is non-null and isOfferType accepts its payment type name. The
     * bank code comes from otherParams and defaults to an empty string. Cached fee data ends the
     * call early; otherwise one VariableDynamics entry is requested, and only a successful fetch
     * publishes the option.
     */
    fun fetchConvenienceFee(textFieldValue: String, isRefresh: Boolean) {
        val option = currentOption

        val selectedCardOfferType = Utils.getCategoryForOffer(option?.paymentType?.name)

        if (option != null && isOfferType(option.paymentType?.name) ) {
            var bankCode =
                Utils.getValueFromPaymentOption("bankCode", option.otherParams as? HashMap<String, Any?>)
                    ?.toString().orEmpty()

            var cardType: String? = null

            // Google Pay collect by phone number
            if (option.category == "VPAEligibility" && Utils.isValidNumber(textFieldValue)) {
                // A phone number entered on a VPAEligibility option is priced as Google Pay:
                // "Google Pay" with the space removed and lowercased gives "googlepay", and the
                // bank code becomes "TEZOMNI".
                cardType = "Google Pay".replace(" ", "").lowercase(Locale.ROOT)
                bankCode = "TEZOMNI"
            }

            val paymentTypeForOffers: String? = option.paymentType?.name
            val variableDynamicsList = ArrayList<VariableDynamics>()

            if (!isFeeDisabled()) {
                // When fees are not disabled and CFManager already holds data for this bank code,
                // those combinations (if non-null) go onto the option and it is published without
                // a network request.
                if (CFManager.checkIfCFPresent(bankCode)) {
                    val feeCombList = CFManager.getConvFeeComb(bankCode)

                    feeCombList?.let {
                        option.feeCombinations = it
                    }

                    feeUpdatedOption.value = option
                    return

                }
            }

            // The request needs both an offer category and a bank code; with either empty, the
            // list stays empty and nothing is fetched.
            if (selectedCardOfferType.isNullOrEmpty().not() && bankCode.isNullOrEmpty().not()) {
                variableDynamicsList.add(VariableDynamics(bankCode, bankCode))
            }

            if (variableDynamicsList.isNotEmpty()) {
                // A refresh always asks with fees enabled; otherwise the current fee-disabled
                // setting is passed through.
                val feeDisabled = if (isRefresh) false else isFeeDisabled()

                convenienceFeeEvent.value = Event(true)
                SdkUiInitializer.apiLayer?.fetchConvenienceFee(
                    selectedCardOfferType.orEmpty(),
                    "",
                    cardType,
                    null,
                    getFeeMode(),
                    feeDisabled,
                    paymentTypeForOffers.orEmpty(),
                    variableDynamicsList,
                    object : ConvenienceFeeCallback {
                        // Publishing the same option lets observers read the fee combinations the
                        // request attached to it; a failure publishes nothing.
                        override fun onSuccess() {
                            feeUpdatedOption.value = option
                        }

                        override fun onFailure() {
                        }
                    })
            }
        }
    }
}
