/*
 * Turns a checkout payment transaction into the final payment request object for its payment type.
 * It copies split-payment details and the matching hash into the transaction's paymentParams. It
 * then branches on paymentType to fill the fields that type needs from the chosen option before
 * calling the matching txn.build overload. Branches that need a bank code or an option return null
 * when it is missing, so callers must handle a null result.
 */
package com.payu.checkoutpro.layers

import android.util.Log
import com.payu.base.models.CardOption
import com.payu.base.models.CardScheme
import com.payu.base.models.EMIOption
import com.payu.base.models.OlwPaymentOption
import com.payu.base.models.PaymentType
import com.payu.base.models.SavedCardOption
import com.payu.base.models.SodexoCardOption
import com.payu.base.models.UPIOption
import com.payu.base.models.WalletOption
import com.payu.checkoutpro.models.PaymentTransaction
import com.payu.checkoutpro.models.SiParamsTransaction
import com.payu.checkoutpro.utils.OtherParamsUtils

class PaymentParamsBuilder(
    private val transaction: PaymentTransaction,
    private val hashes: HashMap<String, String?>
) : Function0<Any?> {

    override fun invoke(): Any? {

        // Any transaction that is not a SiParamsTransaction throws ClassCastException here.
        val txn = transaction as SiParamsTransaction

        // Split details are copied only when present, so an empty or null list leaves
        // paymentParams unchanged.
        if (!txn.paramsHolder.payUPaymentParams.splitPaymentDetails.isNullOrEmpty()) {

            txn.paymentParams.splitPaymentDetails =
                txn.paramsHolder.payUPaymentParams.splitPaymentDetails
        }

        // This is null when no hash is stored under the transaction's key, and that null is passed
        // on as is.
        val payuHash = hashes[txn.hashKey()]

        Log.d(txn.tag, "PaymentType =${txn.paymentType}")

        when (txn.paymentType) {

            // The !! throws NullPointerException when no payment option was chosen. The hash goes
            // to build as an argument rather than into paymentParams.
            PaymentType.NB -> return txn.build(
                txn.paymentOption!!,
                payuHash
            )

            PaymentType.BNPL,
            PaymentType.UPI_INTENT -> return txn.build(
                txn.paymentOption!!,
                payuHash
            )

            PaymentType.WALLET -> {

                // The bank code is read from the option's otherParams. A map that is not a HashMap
                // reaches findParam as null.
                val option = txn.paymentOption as WalletOption

                val bankCode = OtherParamsUtils.paymentFactoryHelper
                    .findParam(
                        "bankCode",
                        option.otherParams as? HashMap<String, Any>
                    ) as String?

                if (bankCode != null) {

                    // This is reached only with a bank code; otherwise the branch falls through to
                    // the final return null.
                    txn.paymentParams.bankCode = bankCode
                    txn.paymentParams.pgAppVersion = option.pgAppVersion
                    txn.paymentParams.hash = payuHash

                    // An empty phone number leaves any phone already in paymentParams untouched.
                    if (option.phoneNumber.isNotEmpty()) {
                        txn.paymentParams.phone = option.phoneNumber
                    }

                    // This single-argument build relies on the hash already stored in
                    // paymentParams.hash.
                    return txn.build(option)
                }
            }

            PaymentType.CARD -> {

                val paymentOption = txn.paymentOption

                // A saved card is sent by its token, alias, expiry, CVV and lookup id, and no card
                // number is set on this path.
                if (paymentOption is SavedCardOption) {

                    txn.paymentParams.cardToken = paymentOption.cardToken
                    txn.paymentParams.cardName = paymentOption.cardAlias
                    txn.paymentParams.expiryYear = paymentOption.expiryYear
                    txn.paymentParams.expiryMonth = paymentOption.expiryMonth
                    txn.paymentParams.cvv = paymentOption.cvv
                    txn.paymentParams.lookupId = paymentOption.lookupId
                    txn.paymentParams.hash = payuHash

                    val payUSIParams =
                        txn.paramsHolder.payUPaymentParams.payUSIParams

                    // Standing-instruction params are added only when payUPaymentParams carries
                    // payUSIParams.
                    if (payUSIParams != null) {

                        val siParams = SiParamsTransaction.buildSiParams(payUSIParams)

                        // ccCategory takes the name of the BIN's card type, or null when BIN info
                        // is missing.
                        siParams.ccCategory = paymentOption.cardBinInfo?.cardType?.name

                        if (paymentOption.cardBinInfo?.cardCategory != null) {

                            siParams.ccCardType = paymentOption.cardBinInfo?.cardCategory

                        } else {

                            // Without a card category, the scheme code stands in as the card type
                            siParams.ccCardType = when (paymentOption.cardBinInfo?.cardScheme) {
                                // For example, a VISA scheme yields "VISA". A null scheme, or any
                                // scheme not listed here, yields an empty string.
                                CardScheme.MAST -> "MAST"
                                CardScheme.MAES -> "MAES"
                                CardScheme.SMAE -> "SMAE"
                                CardScheme.VISA -> "VISA"
                                CardScheme.AMEX -> "AMEX"
                                CardScheme.JCB -> "JCB"
                                CardScheme.RUPAY -> "RUPAY"
                                CardScheme.RUPAYCC -> "RUPAYCC"
                                CardScheme.DINR -> "DINR"
                                CardScheme.DISCOVER -> "DISCOVER"
                                else -> ""
                            }
                        }

                        txn.paymentParams.siParams = siParams
                    }

                    // The card BIN is always cleared for saved-card payments.
                    txn.paymentParams.cardBin = null

                    if (paymentOption.networkToken.isNotEmpty()) {
                        txn.paymentParams.networkToken = paymentOption.networkToken
                    }

                    return txn.build(paymentOption)
                }

                // Any non-saved option must be a CardOption or this cast throws
                // ClassCastException, and the hash is passed in directly.
                return txn.build(
                    paymentOption as CardOption,
                    payuHash
                )
            }

            PaymentType.UPI -> {

                val option = txn.paymentOption as UPIOption

                val bankCode = OtherParamsUtils.paymentFactoryHelper
                    .findParam(
                        "bankCode",
                        option.otherParams as? HashMap<String, Any>
                    ) as String?

                if (bankCode != null) {

                    txn.paymentParams.bankCode = bankCode
                    txn.paymentParams.hash = payuHash

                    // For bank code TEZOMNI the VPA is not sent; every other UPI bank code carries
                    // the option's VPA.
                    if (bankCode != "TEZOMNI") {
                        txn.paymentParams.vpa = option.vpa
                    }

                    val payUSIParams =
                        txn.paramsHolder.payUPaymentParams.payUSIParams

                    if (payUSIParams != null) {

                        // UPI SI params are built without the card category and card type fields
                        // that the saved-card path adds.
                        txn.paymentParams.siParams =
                            SiParamsTransaction.buildSiParams(payUSIParams)
                    }

                    return txn.build(option)
                }
            }

            PaymentType.EMI -> {

                val paymentOption = txn.paymentOption
                val otherParams = paymentOption?.otherParams

                // The EMI path runs only when otherParams is a HashMap holding a String bankCode;
                // otherwise it ends in return null.
                if (
                    otherParams is HashMap<*, *> &&
                    otherParams.containsKey("bankCode") &&
                    otherParams["bankCode"] is String
                ) {

                    // The comparison ignores case, so "LazyPay" or "lazypay" also take this path.
                    if (
                        "LAZYPAY".equals(
                            otherParams["bankCode"].toString(),
                            true
                        )
                    ) {

                        txn.paymentParams.bankCode =
                            otherParams["bankCode"] as String?

                        txn.paymentParams.hash = payuHash

                        // LazyPay is built from the generic option with the hash placed in
                        // paymentParams, unlike other EMI banks.
                        return txn.build(txn.paymentOption)

                    } else {

                        // Other banks require an EMIOption, and any other option type throws
                        // ClassCastException here.
                        val emi = txn.paymentOption as EMIOption

                        if (
                            emi.otherParams is HashMap<*, *> &&
                            (emi.otherParams as HashMap<*, *>)
                                .containsKey("bankCode") &&
                            (emi.otherParams as HashMap<*, *>)["bankCode"] is String
                        ) {

                            // The bank code is written to both paymentParams and the EMI option
                            // before build, and the hash is passed as an argument.
                            txn.paymentParams.bankCode =
                                (emi.otherParams as HashMap<String, Any?>)
                                    .get("bankCode") as String?

                            emi.bankCode = txn.paymentParams.bankCode

                            return txn.build(emi, payuHash)
                        }
                    }
                }
            }

            PaymentType.SODEXO -> {

                val option = txn.paymentOption as SodexoCardOption

                val bankCode = OtherParamsUtils.paymentFactoryHelper
                    .findParam(
                        "bankCode",
                        option.otherParams as? HashMap<String, Any>
                    ) as String?

                if (option.isNewCard) {

                    // Only a new card carries raw card details and a save flag: shouldSaveCard
                    // true gives 1 and false gives 0.
                    txn.paymentParams.saveSodexoCard =
                        if (option.shouldSaveCard) 1 else 0

                    txn.paymentParams.cardNumber = option.cardNumber
                    txn.paymentParams.expiryMonth = option.expiryMonth
                    txn.paymentParams.expiryYear = option.expiryYear
                    txn.paymentParams.cvv = option.cvv
                    txn.paymentParams.cardName = option.nameOnCard

                    txn.paymentParams.hash = payuHash
                }

                // The bank code is set even when null, unlike the wallet and UPI paths, which skip
                // building without one.
                txn.paymentParams.bankCode = bankCode
                txn.paymentParams.hash = payuHash

                // A new card is sent with an empty source id. Saved cards keep whatever
                // sodexoSourceId paymentParams already holds.
                if (option.isNewCard) {
                    txn.paymentParams.sodexoSourceId = ""
                }

                return txn.build(option)
            }

            PaymentType.CLOSED_LOOP_WALLET -> {

                val option = txn.paymentOption as SodexoCardOption

                val bankCode = OtherParamsUtils.paymentFactoryHelper
                    .findParam(
                        "bankCode",
                        option.otherParams as? HashMap<String, Any>
                    ) as String?

                txn.paymentParams.bankCode = bankCode
                txn.paymentParams.hash = payuHash

                // Closed-loop wallets send the wallet URN and load amount from the option, with no
                // bank-code check.
                txn.paymentParams.walletUrn = option.walletUrn
                txn.paymentParams.loadAmount = option.loadAmount

                return txn.build(option)
            }

            PaymentType.MOBILE -> {

                val option = txn.paymentOption

                // A missing option or bank code falls through to return null.
                if (option != null) {

                    val bankCode = OtherParamsUtils.paymentFactoryHelper
                        .findParam(
                            "bankCode",
                            option.otherParams as? HashMap<String, Any>
                        ) as String?

                    if (bankCode != null) {

                        txn.paymentParams.bankCode = bankCode
                        txn.paymentParams.hash = payuHash

                        if (option.phoneNumber.isNotEmpty()) {

                            txn.paymentParams.phone = option.phoneNumber
                        }

                        return txn.build(option)
                    }
                }
            }

            PaymentType.ON_LAZY_LATER -> {

                if (txn.paymentOption != null) {

                    // An option that is not an OlwPaymentOption sets loadAmount to null.
                    txn.paymentParams.loadAmount =
                        (txn.paymentOption as? OlwPaymentOption)?.loadAmount

                    return txn.build(
                        txn.paymentOption!!,
                        payuHash
                    )
                }
            }

            else -> return txn.build(
                txn.paymentOption as CardOption,
                payuHash
            )
        }

        // This is reached only when a branch above did not build, because of a missing bank code,
        // a missing option or failed EMI checks. Every type without its own branch is built as a
        // CardOption by the else branch.
        return null
    }
}
