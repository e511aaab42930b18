/*
 * Reacts to taps on payment-mode tiles in a PaymentOptionsFragment. When the network is available,
 * it logs a tile-click event to two analytics sinks. It then branches on the payment type: UPI,
 * net banking or wallet, and BNPL get a configured bottom sheet. Cards open a CardsFragment, and
 * any other or null type unlocks saved options. Each sheet's proceed listener hides the keyboard,
 * pushes a payment model and toolbar to SdkUiInitializer.apiLayer through updatePaymentState, and
 * logs a proceed event.
 */
package com.payu.ui.view.fragments

import android.os.Bundle
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.payu.base.models.BnplOption
import com.payu.base.models.BottomSheetType
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.base.models.UPIOption
import com.payu.otpparser.OtpParser
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.utils.AnalyticsUtils
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.view.customViews.PaymentBottomSheet
import kotlin.jvm.functions.Function3

/**
 * Implementing Function3 lets an instance be passed wherever a (View, PaymentMode, Int) -> Unit
 * lambda is expected; invoke only delegates to onPaymentTileClick.
 */
class PaymentTileClickHandler(
    val fragment: PaymentOptionsFragment
) : Function3<View, PaymentMode, Int, Unit> {

    override fun invoke(
        view: View,
        item: PaymentMode,
        position: Int
    ) {
        onPaymentTileClick(view, item, position)
    }

    fun onPaymentTileClick(view: View, paymentMode: PaymentMode, position: Int) {
        // Nothing happens when the fragment has no activity; without network, only the network
        // error is shown.
        fragment.activity?.let { activity ->
            if (ViewUtils.isInternetAvailable(activity)) {

                // The sheet is built before the type is known; only the UPI, NB/WALLET and BNPL
                // branches configure and show it, while CARD and the else branch never use it.
                val paymentBottomSheet = PaymentBottomSheet(fragment.childFragmentManager, fragment.sheetTag).apply {
                    title = paymentMode.name
                    bottomSheetType = BottomSheetType.L1_BOTTOM_SHEET
                    offerApplyListener = fragment
                }

                // A null type is logged as the "Unlock Saved Options" tile; for other types,
                // nothing is logged when no CTA name exists. Note that logTilesData takes
                // sessionIndex before position, while logTilesDataForKibana takes position first.
                paymentMode.type?.also {
                    AnalyticsUtils.getCTANameValueForPaymentType(it)
                        ?.also { name ->
                            AnalyticsUtils.logTilesData(fragment.requireContext(), name, "Tiles View Clicked", fragment.sessionIndex, position)
                        }
                    AnalyticsUtils.getCTANameValueForPaymentType(it)
                        ?.also { name ->
                            AnalyticsUtils.logTilesDataForKibana(fragment.requireContext(), name, "Tiles View Clicked", position, fragment.sessionIndex)
                        }
                } ?: run {
                    AnalyticsUtils.logTilesData(fragment.requireContext(), "Unlock Saved Options", "Tiles View Clicked", fragment.sessionIndex, position)
                    AnalyticsUtils.logTilesDataForKibana(fragment.requireContext(), "Unlock Saved Options", "Tiles View Clicked", position, fragment.sessionIndex)
                }

                // A null type matches no branch and falls to else.
                when (paymentMode.type) {
                    PaymentType.UPI -> {
                        val option = paymentMode.optionDetail?.get(0)
                        val drawable = fragment.context?.resources?.let { ResourcesCompat.getDrawable(it, R.drawable.powered_by_upi, null) }
                        // Only the first option detail is used, and it must be a UPIOption;
                        // otherwise this cast throws.
                        val upiOption = paymentMode.optionDetail?.get(0) as UPIOption
                        paymentBottomSheet.apply {
                            upiId = ""
                            upiErrorMessage = null
                            // The sheet opens with an empty UPI id, no error and proceed disabled.
                            proceedEnabled.value = false
                            isActive = true
                            // The !! on the hint and the drawable requires the fragment to still
                            // have a context with resources.
                            hint = fragment.context?.getString(R.string.payu_enter_vpa_id)!!
                            clickListener = UpiClickListener(fragment, upiOption)
                            proceedClickListener = View.OnClickListener { onUpiProceedClick(fragment, upiOption, position, it) }
                            logoDrawable = drawable!!
                            paymentOption = option
                            optionsListener = fragment
                        }.configure(true).show()
                    }

                    PaymentType.NB, PaymentType.WALLET -> {
                        val option = paymentMode.optionDetail?.get(0)
                        paymentBottomSheet.apply {
                            // l1OptionSubText must be non-null for these types, or this throws.
                            subText = paymentMode.l1OptionSubText!!
                            imageUrl = option?.imageURL
                            // Proceed acts on the same first option that the sheet displays.
                            proceedClickListener = View.OnClickListener { onOptionProceedClick(fragment, option, paymentMode, position, it) }
                            paymentOption = option
                            optionsListener = fragment
                        }.configure(true).show()
                    }

                    PaymentType.BNPL -> {
                        // BNPL requires the first option detail to be a BnplOption.
                        val bnplOption = paymentMode.optionDetail?.get(0) as BnplOption
                        // Prefer the saved number, fall back to the view model's mobile number
                        val phoneNumber: String? = fragment.viewModel?.savedNumber() ?: fragment.viewModel?.mobileNumber

                        // The phone field, eligibility state, image and listeners are set only
                        // when both a phone number and an imageURL exist; otherwise the sheet is
                        // still shown, with only the option and listeners below.
                        if (phoneNumber != null) {
                            bnplOption.imageURL?.let {
                                paymentBottomSheet.apply {
                                    this.phoneNumber = phoneNumber
                                    showNumberField = true
                                    // A null isEligible counts as not eligible, so proceed stays
                                    // disabled and the sheet inactive.
                                    proceedEnabled.value = bnplOption.isEligible == true
                                    isActive = bnplOption.isEligible == true
                                    imageUrl = it
                                    clickListener = BnplClickListener(fragment, bnplOption)
                                    proceedClickListener = View.OnClickListener { onBnplProceedClick(fragment, paymentMode, position, it) }
                                }
                            }
                        }
                        paymentBottomSheet.apply {
                            paymentOption = bnplOption
                            optionsListener = fragment
                            offerApplyListener = fragment
                        }.configure(true).show()
                    }

                    // Cards bypass the bottom sheet; a CardsFragment tagged with initiated_from =
                    // "Cards" is pushed through the view model.
                    PaymentType.CARD -> {
                        val cardsFragment = CardsFragment().apply {
                            arguments = Bundle().apply { putSerializable("initiated_from", "Cards") }
                        }
                        fragment.viewModel?.addFragment(cardsFragment, null, null)
                    }

                    else -> {
                        // The instance returned by getInstance is first sent lifeCycleOnDestroy,
                        // and then getInstance's result is stored in the view model's otpParser;
                        // this runs before unlockSavedOptions.
                        fragment.viewModel?.apply {
                            val activity = fragment.requireActivity()
                            if (OtpParser.getInstance(activity) != null)
                                OtpParser.getInstance(activity).lifeCycleOnDestroy()
                            otpParser = OtpParser.getInstance(activity)
                        }
                        fragment.viewModel?.unlockSavedOptions()
                    }
                }
            } else
                ViewUtils.showNetworkError(activity)
        }
    }

    /**
     * The payment model is built from the UPIOption, and the toolbar from its additionalCharge;
     * analytics always use the UPI CTA name.
     */
    private fun onUpiProceedClick(fragment: PaymentOptionsFragment, upiOption: UPIOption, position: Int, view: View) {
        ViewUtils.hideSoftKeyboard(fragment.requireActivity())
        SdkUiInitializer.apiLayer?.updatePaymentState(Utils.getPaymentModel(upiOption, null), ViewUtils.getToolbar(fragment.requireContext(), upiOption.additionalCharge))
        AnalyticsUtils.getCTANameValueForPaymentType(PaymentType.UPI)?.also { name ->
            AnalyticsUtils.logTilesData(fragment.requireContext(), name, "Tiles Proceed Clicked", fragment.sessionIndex, position)
            AnalyticsUtils.logTilesDataForKibana(fragment.requireContext(), name, "Tiles Proceed Clicked", position, fragment.sessionIndex)
        }
    }

    /**
     * If the option is null, or getPaymentModel returns null, the payment state is not updated,
     * but the proceed event is still logged when the type has a CTA name.
     */
    private fun onOptionProceedClick(fragment: PaymentOptionsFragment, option: PaymentOption?, paymentMode: PaymentMode, position: Int, view: View) {
        ViewUtils.hideSoftKeyboard(fragment.requireActivity())
        if (option != null) {
            val paymentModel = Utils.getPaymentModel(option, null)
            paymentModel?.also { SdkUiInitializer.apiLayer?.updatePaymentState(it, ViewUtils.getToolbar(fragment.requireContext(), option.additionalCharge)) }
        }
        paymentMode.type?.also {
            AnalyticsUtils.getCTANameValueForPaymentType(it)
                ?.also { name ->
                    AnalyticsUtils.logTilesData(fragment.requireContext(), name, "Tiles Proceed Clicked", fragment.sessionIndex, position)
                    AnalyticsUtils.logTilesDataForKibana(fragment.requireContext(), name, "Tiles Proceed Clicked", position, fragment.sessionIndex)
                }
        }
    }

    private fun onBnplProceedClick(fragment: PaymentOptionsFragment, paymentMode: PaymentMode, position: Int, view: View) {
        ViewUtils.hideSoftKeyboard(fragment.requireActivity())
        val option = paymentMode.optionDetail?.get(0)
        // This sets category to null on the option object held in paymentMode.optionDetail, so the
        // change persists beyond this call and precedes building the model.
        option?.category = null
        if (option != null) {
            val paymentModel = Utils.getPaymentModel(option, null)

            paymentModel?.also { SdkUiInitializer.apiLayer?.updatePaymentState(it, ViewUtils.getToolbar(fragment.requireContext(), option.additionalCharge)) }
        }
        // Analytics use the BNPL CTA name regardless of paymentMode.type.
        AnalyticsUtils.getCTANameValueForPaymentType(PaymentType.BNPL)?.also { name ->
            AnalyticsUtils.logTilesData(fragment.requireContext(), name, "Tiles Proceed Clicked", fragment.sessionIndex, position)
            AnalyticsUtils.logTilesDataForKibana(fragment.requireContext(), name, "Tiles Proceed Clicked", position, fragment.sessionIndex)
        }
    }

}
