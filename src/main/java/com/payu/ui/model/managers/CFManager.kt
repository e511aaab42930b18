/*
 * Caches convenience-fee combinations per ibiboCode in four maps, split by the SI flag and by
 * whether InternalConfig.userSelectedOfferInfo is set when a value is stored or read. addCFData
 * and every lookup choose the map by the same two tests, so a read finds only what was written
 * under the same offer state and SI flag. Lookups that take isSITxn default it to whether the
 * current payment params carry payUSIParams. The fee-total helpers add up baseFee and taxAmount
 * over a combination's charges, and the clear methods reset the offer maps or all four maps.
 */
package com.payu.ui.model.managers

import com.payu.base.models.ConvenienceFeeCharges
import com.payu.base.models.FeeCombinations
import com.payu.base.models.InternalConfig
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.ui.SdkUiInitializer

internal object CFManager {
    /**
     * Null values are stored as well, so containsKey can be true for an ibiboCode whose fees are
     * null.
     */
    private val cfMap = HashMap<String, FeeCombinations?>()

    private val cfMapForSI = HashMap<String, FeeCombinations?>()

    /**
     * Each value pairs the offer key it was stored under with the fees, so a lookup made while a
     * different offer is selected misses.
     */
    private val offerCFMap = HashMap<String, Pair<String, FeeCombinations?>>()

    private val offerCFMapForSI = HashMap<String, Pair<String, FeeCombinations?>>()

    /**
     * Each map holds one entry per ibiboCode, and a later call overwrites it; a null offerKey is
     * stored as "" through orEmpty.
     */
    fun addCFData(ibiboCode: String, feeCombinations: FeeCombinations?, isSITxn: Boolean = false) {
        if (InternalConfig.userSelectedOfferInfo == null) {
            if (isSITxn.not())
                cfMap[ibiboCode] = feeCombinations
            else {
                cfMapForSI[ibiboCode] = feeCombinations
            }
        } else {
            if (isSITxn.not())
                offerCFMap[ibiboCode] = Pair(
                    InternalConfig.userSelectedOfferInfo?.offerKey.orEmpty(),
                    feeCombinations
                )
            else {
                offerCFMapForSI[ibiboCode] = Pair(
                    InternalConfig.userSelectedOfferInfo?.offerKey.orEmpty(),
                    feeCombinations
                )
            }
        }
    }

    private fun getOfferCF(offerKey: String?, ibiboCode: String, isSITxn: Boolean): FeeCombinations? {
        if (isSITxn.not()) {
            val pair = offerCFMap[ibiboCode]
            // Returns null both when nothing is stored and when the stored key differs, e.g. fees
            // stored under offer "A" while "B" is selected give null; a null offerKey never
            // matches the stored "".
            return if (pair != null && pair.first == offerKey) pair.second else null
        } else {
            val pair = offerCFMapForSI[ibiboCode]
            return if (pair != null && pair.first == offerKey) pair.second else null
        }
    }


    /**
     * While an offer is selected, a stored null fee counts as absent; with no offer, containsKey
     * reports true even for a stored null.
     */
    fun checkIfCFPresent(
        ibiboCode: String,
        isSITxn: Boolean = SdkUiInitializer.apiLayer?.payUPaymentParams?.payUSIParams != null
    ): Boolean {
        if (InternalConfig.userSelectedOfferInfo != null) {
            val offerCF = getOfferCF(InternalConfig.userSelectedOfferInfo?.offerKey, ibiboCode, isSITxn)
            return offerCF != null
        } else {
            return if (isSITxn.not()) {
                cfMap.containsKey(ibiboCode)
            } else {
                cfMapForSI.containsKey(ibiboCode)
            }
        }
    }

    /**
     * Leaves the plain maps intact, so fees stored with no offer selected stay readable once the
     * offer is cleared.
     */
    fun clearOfferCFData() {
        offerCFMap.clear()
        offerCFMapForSI.clear()
    }

    fun getCFData(
        ibiboCode: String,
        isSITxn: Boolean = SdkUiInitializer.apiLayer?.payUPaymentParams?.payUSIParams != null
    ): FeeCombinations? {
        if (InternalConfig.userSelectedOfferInfo != null) {
            return getOfferCF(InternalConfig.userSelectedOfferInfo?.offerKey, ibiboCode, isSITxn)
        } else {
            return if (isSITxn.not()) {
                cfMap[ibiboCode]
            } else {
                cfMapForSI[ibiboCode]
            }
        }
    }

    /**
     * The pair is (fee total, tax total); charges (baseFee 10, tax 1.8) and (baseFee 5, tax 0.9)
     * give Pair(15.0, 2.7). An empty charge list gives (0.0, 0.0), and a null list or no entry
     * gives null.
     */
    fun getCFandTaxAmount(
        ibiboCode: String,
        isSITxn: Boolean = SdkUiInitializer.apiLayer?.payUPaymentParams?.payUSIParams != null
    ): Pair<Double, Double>? {
        var totalTaxAmount = 0.0
        var totalFeeAmount = 0.0
        var fees: FeeCombinations? = null
        if (InternalConfig.userSelectedOfferInfo != null) {
            fees = getOfferCF(InternalConfig.userSelectedOfferInfo?.offerKey, ibiboCode, isSITxn)
        } else {
            fees = if (isSITxn.not()) {
                cfMap[ibiboCode]
            } else {
                cfMapForSI[ibiboCode]
            }
        }

        val convenienceFeeCharges = fees?.convenienceFeeCharges
        if (convenienceFeeCharges != null) {
            with(convenienceFeeCharges) {
                forEach<ConvenienceFeeCharges> {
                    totalTaxAmount += it.taxAmount
                    totalFeeAmount += it.baseFee
                }
            }

            return Pair(totalFeeAmount, totalTaxAmount)
        }

        return null
    }

    fun getCFandTaxAmountFromFeeComb(fees: FeeCombinations?): Pair<Double, Double>? {
        var totalTaxAmount = 0.0
        var totalFeeAmount = 0.0
        val convenienceFeeCharges = fees?.convenienceFeeCharges
        if (convenienceFeeCharges != null) {
            with(convenienceFeeCharges) {
                forEach<ConvenienceFeeCharges> {
                    totalTaxAmount += it.taxAmount
                    totalFeeAmount += it.baseFee
                }
            }

            return Pair(totalFeeAmount, totalTaxAmount)
        }

        return null
    }

    /**
     * Returns the stored combination itself, but only when its convenienceFeeCharges list is
     * non-null; otherwise null even if a combination is stored.
     */
    fun getConvFeeComb(
        ibiboCode: String,
        isSITxn: Boolean = SdkUiInitializer.apiLayer?.payUPaymentParams?.payUSIParams != null
    ): FeeCombinations? {
        var totalTaxAmount = 0.0
        var totalFeeAmount = 0.0
        var fees: FeeCombinations? = null
        if (InternalConfig.userSelectedOfferInfo != null) {
            fees = getOfferCF(InternalConfig.userSelectedOfferInfo?.offerKey, ibiboCode, isSITxn)
        } else {
            fees = if (isSITxn.not()) {
                cfMap[ibiboCode]
            } else {
                cfMapForSI[ibiboCode]
            }
        }

        val convenienceFeeCharges = fees?.convenienceFeeCharges
        if (convenienceFeeCharges != null) {
            with(convenienceFeeCharges) {
                forEach<ConvenienceFeeCharges> {
                    totalTaxAmount += it.taxAmount
                    totalFeeAmount += it.baseFee
                }
            }

            return fees
        }

        return null
    }

    /**
     * Matching is on the uppercased value: "nb" gives "NETBANKING", "wallet" or "cash" gives
     * "CASHCARD", "emi" gives "EMI", and "upi_intent" gives "UPI"; anything else comes back in its
     * original casing.
     */
    fun getModeForCF(category: String?): String? {
        val updatedCat = category?.uppercase()
        return if (updatedCat == "NB") "NETBANKING"
        else if (updatedCat == "WALLET" || updatedCat == "CASH" || updatedCat == "CASHCARD") "CASHCARD"
        else if (updatedCat == "UPI" || updatedCat == "EMI" || updatedCat == "BNPL") category?.uppercase()
        else if (updatedCat == PaymentType.UPI_INTENT.name) {
            "UPI"
        } else category
    }

    /**
     * CARD maps to the option's bank code, the wallet types to "CASHCARD", and any other type to
     * its enum name, or null when paymentOption is null.
     */
    fun getPaymentModeNameForCF(paymentOption: PaymentOption?): String? {
        return when (paymentOption?.paymentType) {
            PaymentType.WALLET, PaymentType.CLOSED_LOOP_WALLET, PaymentType.OPEN_LOOP_WALLET -> "CASHCARD"
            PaymentType.CARD -> paymentOption.getBankCode()
            PaymentType.UPI_INTENT -> "UPI"
            else -> paymentOption?.paymentType?.name
        }

    }

    /**
     * The input is uppercased only for matching; an unmatched value is returned exactly as passed,
     * e.g. "card" stays "card".
     */
    fun getPaymentModeNameForCF(paymentType: String?): String? {
        return when (paymentType?.uppercase()) {
            PaymentType.WALLET.name -> "CASHCARD"
            PaymentType.CLOSED_LOOP_WALLET.name -> "CASHCARD"
            PaymentType.OPEN_LOOP_WALLET.name -> "CASHCARD"
            PaymentType.UPI_INTENT.name -> "UPI"
            else -> paymentType
        }

    }

    /**
     * Clears every cached entry, with and without an offer, for both SI and non-SI lookups.
     */
    fun invalidateCFData() {
        cfMap.clear()
        cfMapForSI.clear()
        clearOfferCFData()
    }
}
