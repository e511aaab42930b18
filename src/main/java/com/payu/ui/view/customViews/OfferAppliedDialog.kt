/*
 * Builds and shows a modal that summarises the offer applied to a payment. It reads the selected
 * offer from InternalConfig and the order amount from SdkUiInitializer.apiLayer, adds the
 * convenience fee and its tax to get a payable total, and then fills one of four layouts depending
 * on whether the offer carries instant discount, cashback, both or neither. Afterwards it checks
 * whether the user's own chosen offer is still in the offer map, and clears
 * InternalConfig.userSelectedOfferInfo if it is not. Finally it shows the dialog with a close icon
 * and a 15 second auto-dismiss.
 */
package com.payu.ui.view.customViews

import android.app.Dialog
import android.content.Context
import android.graphics.Paint
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.payu.base.models.InternalConfig
import com.payu.base.models.PaymentOption
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.managers.CFManager
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils

/**
 * Holds only the Context used to inflate the dialog, read resources and format strings; every call
 * to showOfferApplied builds a fresh Dialog.
 */
class OfferAppliedDialog(val context: Context) {


    /**
     * paymentOption supplies the fee data and bank name; when it is null, no fee is added and the
     * bank name passed to the string is null.
     */
    fun showOfferApplied(paymentOption: PaymentOption?) {
        val offerInfo = InternalConfig.selectedOfferInfo
        val dialog = Dialog(context)

        // Android requires window features to be requested before setContentView, so this call
        // must stay ahead of the next one.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(
            R.layout.offer_applied_layout
        )
        val percentWidth = 0.95
        // Width is 95% of the screen, e.g. 1080 px wide gives (1080 * 0.95).toInt() = 1026 px.
        val width = ( context.resources.displayMetrics.widthPixels * percentWidth ).toInt()
        // The height is taken from the window's current attributes, so only the width changes.
        dialog.window?.let { window ->
            window.attributes?.let { attributes -> dialog.window?.setLayout(width, attributes.height) }
        }
        dialog.window?.setBackgroundDrawable(
            ViewUtils.getDrawable(context,
                R.drawable.payu_rounded_corner_white_inset)
        )
        // Each view is looked up inside the dialog's inflated layout, so these lookups must come
        // after setContentView.
        val tvBestOffer = dialog.findViewById<TextView>(R.id.tvBestOffer)
        val tvPayableNow = dialog.findViewById<TextView>(R.id.tvPayableNow)
        val tvDiscountedAmt = dialog.findViewById<TextView>(R.id.tvDiscountedAmt)
        val tvPayableAmount = dialog.findViewById<TextView>(R.id.tvPayableAmount)
        val tvBestOfferDiscount = dialog.findViewById<TextView>(R.id.tvBestOfferDiscount)
        val tvBestOfferDiscountCB =
            dialog.findViewById<TextView>(R.id.tvBestOfferDiscountWithCashBack)
        val ivCloseIcon = dialog.findViewById<ImageView>(R.id.ivCloseIcon)
        val tvOfferNotApplied = dialog.findViewById<TextView>(R.id.tvtOfferNotApplied)

        if (( offerInfo != null && offerInfo.isSkuOffer && offerInfo.offerMap?.size == 1 ) || ( offerInfo != null && offerInfo.isAutoApply.not() )) {
            tvBestOffer?.text = context.getString(R.string.payu_offer_apply)
        }

        var totalPrice: Double? = null
        // The fee combinations are reduced to a pair: first is the convenience fee, second is its
        // tax.
        val cFandTaxAmountFromFeeComb = if (paymentOption?.feeCombinations != null) {
            CFManager.getCFandTaxAmountFromFeeComb(paymentOption.feeCombinations)
        } else {
            null
        }
        val apiLayer = SdkUiInitializer.apiLayer
        // totalPrice stays null when no amount is set; then the fee step adds nothing and the
        // discounted total is formatted from null.
        apiLayer?.payUPaymentParams?.amount?.let {
            totalPrice = it.toDouble()
        }

        // Add the convenience fee and its tax to the payable amount
        if (( cFandTaxAmountFromFeeComb != null && cFandTaxAmountFromFeeComb.first != null && cFandTaxAmountFromFeeComb.second != null ) || ( paymentOption?.additionalCharge != null && paymentOption.additionalCharge != 0.0 )) {
            // tempPrice starts as the text of additionalCharge, which is "null" when that field is
            // absent.
            var tempPrice = paymentOption?.additionalCharge.toString()
            var amountWithCF = "0.0"
            var tempAmountWithCF = "0.0"
            if (( paymentOption?.gstPercentageValue != null ) && ( paymentOption.gstPercentageValue != 0.0 )) {
                // additionalCharge is split into base fee and GST. A non-zero gstValue is
                // subtracted directly; otherwise the charge is divided by (1 + percent/100). For
                // example, 118.0 at 18% with no gstValue gives 118 / 1.18 = 100.0.
                amountWithCF = when {
                    paymentOption.gstValue != null && paymentOption?.gstValue != 0.0 -> {
                        paymentOption.additionalCharge?.minus(paymentOption.gstValue ?: 0.0)
                    }

                    else -> {
                        ( paymentOption?.additionalCharge ?: 0.0 ) / ( 1.0 + ( paymentOption?.gstPercentageValue ?: 0.0 ) / 100 )
                    }
                }?.toString() ?: "0.0"
            } else {
                amountWithCF = tempPrice
            }
            // With a GST percentage, the tax is the charge minus its base, e.g. 118 - 100 = 18.0;
            // without one, gstValue is used as the tax if present.
            if (paymentOption?.gstPercentageValue != null && paymentOption.gstPercentageValue != 0.0) {
                tempAmountWithCF = paymentOption.additionalCharge?.minus(amountWithCF.toDouble()).toString()
            } else {
                paymentOption?.gstValue?.let { tempAmountWithCF = it.toString() }
            }
            val cfAmount = cFandTaxAmountFromFeeComb?.first?.toString() ?: "0.0"
            val cfTaxAmount = cFandTaxAmountFromFeeComb?.second?.toString() ?: "0.0"
            // With no additional charge, the fee-combination pair supplies the base and tax,
            // defaulting to "0.0" when absent.
            if (( paymentOption?.additionalCharge == null || paymentOption.additionalCharge == 0.0 )) {
                amountWithCF = cfAmount
                tempAmountWithCF = cfTaxAmount
            }

            // This also runs when gstPercentageValue is null; tempPrice becomes base plus tax and
            // is only read below if amountWithCF does not parse.
            if (paymentOption?.gstPercentageValue == null || paymentOption.gstPercentageValue != 0.0) {
                tempPrice = amountWithCF.toDoubleOrNull()?.let { price ->
                    price + ( tempAmountWithCF.toDoubleOrNull() ?: 0.0 )
                }?.toString() ?: paymentOption?.additionalCharge.toString()

            }
            // The payable total is amount + base + tax, e.g. 1000 + 100 + 18 = 1118.0.
            val updatedAmount = totalPrice?.let {
                val newPrice = amountWithCF.toDoubleOrNull() ?: tempPrice.toDouble()
                it + newPrice + tempAmountWithCF.toDouble()
            }
            if (updatedAmount != null) {
                totalPrice = updatedAmount
            }
        }
        when {

            ( offerInfo?.totalCashbackDiscount ?: 0.0 ) != 0.0 && ( offerInfo?.totalInstantDiscount ?: 0.0 ) != 0.0 -> {
                // The branches are tested in order and only the first match runs; this one covers
                // non-zero instant and non-zero cashback together.
                tvBestOfferDiscountCB?.text = context.getString(
                    R.string.payu_cashback_with_instant_text,
                    Utils.getFormattedAmountValue(offerInfo?.totalInstantDiscount),
                    Utils.getFormattedAmountValue(offerInfo?.totalCashbackDiscount)
                )

                // The raw order amount is shown struck through beside the discounted figure.
                val amount = SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDouble()
                tvPayableAmount?.text = context.getString(
                    R.string.payu_amount_text, Utils.getFormattedAmountValue(amount)
                )
                val finalAmount = when {
                    // A non-zero revised principal from an EMI offer takes priority, formatted
                    // like the discounted total.
                    InternalConfig.emiOfferInfo != null && InternalConfig.emiOfferInfo?.revisedPrincipalAmount != 0.0 -> context.getString(
                        R.string.payu_amount_text,
                        Utils.getFormattedAmountValue(InternalConfig.emiOfferInfo?.revisedPrincipalAmount)
                    )
                    else -> {
                        // Only the instant discount is subtracted, e.g. 1118 - 100 = 1018.0;
                        // cashback does not lower the amount shown as payable.
                        val instantDiscount = InternalConfig.selectedOfferInfo?.totalInstantDiscount ?: 0.0
                        val finalAmount = totalPrice?.minus(instantDiscount)
                        context.getString(
                            R.string.payu_amount_text,
                            Utils.getFormattedAmountValue(finalAmount)
                        )
                    }
                }
                tvDiscountedAmt?.text = finalAmount
                tvPayableAmount?.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
                tvBestOfferDiscountCB?.visibility = View.VISIBLE
                tvDiscountedAmt?.visibility = View.VISIBLE
                tvPayableAmount?.visibility = View.VISIBLE
            }

            ( offerInfo?.totalInstantDiscount ?: 0.0 ) != 0.0 && ( offerInfo?.totalCashbackDiscount ?: 0.0 ) == 0.0 -> {
                // Instant discount with no cashback: same amounts as the first branch, but the
                // plain discount line is shown instead of the combined one.
                tvBestOfferDiscount?.visibility = View.VISIBLE
                tvDiscountedAmt?.visibility = View.VISIBLE
                tvPayableAmount?.visibility = View.VISIBLE
                tvBestOfferDiscount?.text = context.getString(
                    R.string.payu_offer_discount_text,
                    Utils.getFormattedAmountValue(offerInfo?.totalInstantDiscount)
                )
                tvPayableAmount?.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
                val amount = SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDouble()
                tvPayableAmount?.text = context.getString(
                    R.string.payu_amount_text, Utils.getFormattedAmountValue(amount)
                )
                val finalAmount = when {
                    // A non-zero EMI revised principal wins here too, as in the first branch.
                    InternalConfig.emiOfferInfo != null && InternalConfig.emiOfferInfo?.revisedPrincipalAmount != 0.0 -> context.getString(
                        R.string.payu_amount_text,
                        Utils.getFormattedAmountValue(InternalConfig.emiOfferInfo?.revisedPrincipalAmount)
                    )
                    else -> {
                        val instantDiscount = InternalConfig.selectedOfferInfo?.totalInstantDiscount ?: 0.0
                        val finalAmount = totalPrice?.minus(instantDiscount)
                        context.getString(
                            R.string.payu_amount_text,
                            Utils.getFormattedAmountValue(finalAmount)
                        )
                    }
                }
                tvDiscountedAmt?.text = finalAmount
            }

            ( offerInfo?.totalCashbackDiscount ?: 0.0 ) == 0.0 && ( offerInfo?.totalInstantDiscount ?: 0.0 ) == 0.0 -> {
                // With neither discount, only the bank-name cashback text remains; the amount and
                // discount lines are hidden.
                tvPayableNow?.text = context.getString(
                    R.string.you_will_get_best_cashback_on, paymentOption?.bankName
                )
                // A failure to load the font is only logged, so the dialog still shows with the
                // default typeface.
                try {
                    val typeRoboto =
                        ResourcesCompat.getFont(context, R.font.roboto_medium)
                    tvPayableAmount.typeface = typeRoboto
                } catch (e: Exception) {
                    Log.d("OfferAppliedDialog", "Exception ${e.message}")
                }
                tvPayableAmount?.visibility = View.GONE
                tvBestOfferDiscount.visibility = View.GONE
            }

            ( offerInfo?.totalCashbackDiscount ?: 0.0 ) != 0.0 -> {
                // Reached only for cashback with zero instant discount, because the first branch
                // takes the case where both are non-zero. The cashback amount fills the payable
                // field without strikethrough.
                tvPayableNow.text = context.getString(R.string.payu_cashback_received)
                try {
                    val typeRoboto =
                        ResourcesCompat.getFont(context, R.font.roboto_medium)
                    tvPayableAmount.typeface = typeRoboto
                } catch (e: Exception) {
                    Log.d("OfferAppliedDialog", "Exception ${e.message}")
                }
                tvPayableAmount?.visibility = View.VISIBLE
                tvPayableAmount?.text = context.getString(
                    R.string.payu_amount_text,
                    Utils.getFormattedAmountValue(offerInfo?.totalCashbackDiscount)
                )
                tvBestOfferDiscount.visibility = View.VISIBLE
                tvBestOfferDiscount.text = context.getString(
                    R.string.payu_offer_discount_text,
                    Utils.getFormattedAmountValue(offerInfo?.totalCashbackDiscount)
                )
            }
        }

        // SKU offers are keyed by offerKey concatenated with skuId, e.g. "K1" + "S9" gives "K1S9";
        // other offers use offerKey alone.
        val key =
            if (( InternalConfig.userSelectedOfferInfo != null ) && ( InternalConfig.userSelectedOfferInfo?.isSkuOffer == true )) {
                ( InternalConfig.userSelectedOfferInfo?.offerKey ) + ( InternalConfig.userSelectedOfferInfo?.sku?.skuId )
            } else {
                InternalConfig.userSelectedOfferInfo?.offerKey
            }
        // If the user's chosen offer is missing from the offer map, the selection is cleared
        // globally, a not-applied notice appears and the title reports a better offer.
        if (( InternalConfig.userSelectedOfferInfo != null ) && ( offerInfo?.offerMap?.get(key) == null )) {
            InternalConfig.userSelectedOfferInfo = null
            tvOfferNotApplied.visibility = View.VISIBLE
            tvBestOffer.text = context.getText(R.string.payu_better_offer_found)
        }


        // The dialog is shown before the listeners and timer are attached; the close icon and the
        // timer both go through dismissDialog.
        dialog.show()
        ivCloseIcon.setOnClickListener { dismissDialog(dialog) }
        // The delayed dismiss is posted on tvBestOffer and removed when its window goes, whether
        // the dialog was closed or the screen left.
        val autoDismiss = Runnable { dismissDialog(dialog) }
        // 15000 ms means the dialog closes by itself after 15 seconds unless the callback is
        // removed first.
        tvBestOffer.postDelayed(autoDismiss, 15000)
        tvBestOffer.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            override fun onViewDetachedFromWindow(v: View) { v.removeCallbacks(autoDismiss) }
        })

    }


    companion object {
        /**
         * A single dismissal path shared by the close icon and the delayed runnable; the View
         * argument does not affect the result.
         */
        private fun dismissDialog(dialog: Dialog, v: View? = null) {
            dialog.dismiss()
        }
    }
}
