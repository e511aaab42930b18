/*
 * Builds the unsigned strings that PayU hash requests are computed from, and returns each one as a
 * map with "hashString", "hashName" and, for payment hashes, "postSalt". generateHash picks a
 * layout from the hash name. Payment-source names join the payment fields, UDFs and optional
 * beneficiary, standing-instruction and wealth-product segments with pipes, while API hash names
 * use key|command|var1|. The helper methods each add one pipe-terminated segment and read the same
 * constructor-held params. An unrecognised name or missing input gives an empty map.
 */
package com.payu.checkoutpro.factory

import com.payu.base.models.NBOptions
import com.payu.base.models.PayUPaymentParams
import com.payu.base.models.PayUSIParams
import com.payu.base.models.PaymentOption
import com.payu.paymentparamhelper.PaymentParams
import com.payu.paymentparamhelper.PayuUtils

/**
 * Holds the checkout params plus an optional PaymentParams and PaymentOption; the last two only
 * feed the wealth-product note and the beneficiary segment.
 */
class PaymentFactoryHelper(
    val payUParams: PayUPaymentParams,
    val paymentParams: PaymentParams?,
    val paymentOption: PaymentOption?
) {

    var pendingHash: String? = null

    /**
     * With this constructor paymentParams and paymentOption are null, so the beneficiary segment
     * reduces to "|" and the wealth note's token, offer and SKU fields come out empty.
     */
    constructor(payUParams: PayUPaymentParams) : this(payUParams, null, null)

    /**
     * Runs the payment-source names first and returns from inside that block. Any other name drops
     * through to the second when, which only fills var1; callers should treat an empty map as "no
     * hash for this name or input".
     */
    fun generateHash(hashName: String): HashMap<String, Any?> {

        val additionalParams = payUParams.additionalParams

        // ----------------------------
        // Dynamic / Payment Source Hashes
        // ----------------------------
        when (hashName) {
            "si_payment_source" -> {
                // Without additionalParams this name returns an empty map, even when SI params are
                // set, because the UDFs come from additionalParams.
                additionalParams?.let { params ->
                    val siParams = payUParams.payUSIParams
                    val udfs = extractUdfs(params)
                    // A missing or non-string enach_amount becomes null here, and the amount
                    // choice below then uses payUParams.amount.
                    val siAmount = params["enach_amount"] as? String

                    return generateSiHash(
                        hashName,
                        udfs,
                        // Use enach_amount unless it is missing or the SI is a pre-auth transaction.
                        if (siAmount.isNullOrEmpty() || siParams?.isPreAuthTxn == true) payUParams.amount else siAmount,
                        siParams
                    )
                }
                return HashMap()
            }

            "wealth_tech_payment_source" -> {
                // Same path as si_payment_source: UDFs and enach_amount come from
                // additionalParams, and pre-auth SI always hashes payUParams.amount.
                additionalParams?.let { params ->
                    val siParams = payUParams.payUSIParams
                    val udfs = extractUdfs(params)
                    val enachAmount = params["enach_amount"] as? String

                    return generateSiHash(
                        hashName,
                        udfs,
                        if (enachAmount.isNullOrEmpty() || siParams?.isPreAuthTxn == true) payUParams.amount else enachAmount,
                        siParams
                    )
                }
                return HashMap()
            }

            "tpv_payment_source" -> {
                // Third-party-validation source: the standard payment fields followed by the
                // beneficiary segment and then postSalt from the charges.
                additionalParams?.let { p ->
                    val hashString = buildString {
                        append(payUParams.key + '|')
                        append(payUParams.transactionId + '|')
                        append(payUParams.amount + '|')
                        append(payUParams.productInfo + '|')
                        append(payUParams.firstName + '|')
                        append(payUParams.email + '|')
                        append(p["udf1"] as? String + '|')
                        append(p["udf2"] as? String + '|')
                        append(p["udf3"] as? String + '|')
                        append(p["udf4"] as? String + '|')
                        // udf5 gets no pipe of its own; the next six pipes close udf5 and leave
                        // five empty fields before the next segment.
                        append(p["udf5"] as? String)
                        append("||||||")
                        // Adds either a JSON object plus "|" or just "|" when there is no account
                        // data.
                        append(buildBeneficiaryDetails())
                    }
                    val hashMap = HashMap<String, Any?>()
                    hashMap["hashString"] = hashString
                    hashMap["hashName"] = hashName
                    // Must run after hashName is set; it always writes postSalt, possibly as an
                    // empty string.
                    appendPostSaltAndCharges(hashMap)
                    return hashMap
                }
                return HashMap()
            }

            "payment_source" -> {
                // Same layout as tpv_payment_source but without the beneficiary segment, so the
                // string ends at the six trailing pipes.
                additionalParams?.let { p ->
                    val hashString = buildString {
                        append(payUParams.key + '|')
                        append(payUParams.transactionId + '|')
                        append(payUParams.amount + '|')
                        append(payUParams.productInfo + '|')
                        append(payUParams.firstName + '|')
                        append(payUParams.email + '|')
                        append(p["udf1"] as? String + '|')
                        append(p["udf2"] as? String + '|')
                        append(p["udf3"] as? String + '|')
                        append(p["udf4"] as? String + '|')
                        append(p["udf5"] as? String)
                        append("||||||")
                    }
                    val hashMap = HashMap<String, Any?>()
                    hashMap["hashString"] = hashString
                    hashMap["hashName"] = hashName
                    appendPostSaltAndCharges(hashMap)
                    return hashMap
                }
                return HashMap()
            }

            // Special Handling
            ("lookup_api_hash") -> {
                // The lookup post data is used verbatim as the hash string and no postSalt is
                // added; a null or empty additionalParams gives an empty map.
                additionalParams?.let { params ->
                    if (params.isNotEmpty()) {
                        // The cast needs lookup_post_data to be present and a String whenever
                        // additionalParams is non-empty.
                        val hashString = params["lookup_post_data"] as String
                        val hashMap = HashMap<String, Any?>()
                        hashMap["hashString"] = hashString
                        hashMap["hashName"] = hashName
                        return hashMap
                    }
                }
                return HashMap()
            }

        }

        // ----------------------------
        // Simple/Static Hashes
        // ----------------------------

        var isUseDefaultCommand = false
        // Stays null for names that need input which isn't there, and a null var1 at the end means
        // an empty result.
        var var1: String? = null

        when (hashName) {

            // Hash string: key|command|var1|

            "eligibleBinsForEMI",
            "vas_for_mobile_sdk" -> {
                // These commands never take caller input; var1 becomes "default" below.
                isUseDefaultCommand = true
            }

            "get_sdk_configuration" -> {
                var1 = "GET"
            }

            "payment_related_details_for_mobile_sdk", "delete_payment_instrument" -> {
                // Saved-instrument commands are scoped to the user credential, e.g.
                // "merchant:user" gives var1 "merchant:user".
                val value = payUParams.userCredential
                if (value.isNullOrEmpty()) {
                    // fallback: if user_credential is null or empty, var1 is 'default'
                    isUseDefaultCommand = true
                } else {
                    var1 = value
                }
            }

            "validateVPA" -> {
                if (!additionalParams.isNullOrEmpty()) {
                    // Like the other non-safe casts below, this needs the entry to be present and
                    // a String once additionalParams is non-empty.
                    var1 = additionalParams["validateVPA"] as String
                }
            }

            "check_isDomestic" -> {
                if (!additionalParams.isNullOrEmpty()) {
                    var1 = additionalParams["card_bin"] as String
                }
            }

            "check_balance" -> {
                if (!additionalParams.isNullOrEmpty()) {
                    var1 = additionalParams["check_balance_var1"] as String
                }
            }

            "verify_payment" -> {
                // Uses the transaction id, e.g. key "K" and txnid "T1" give
                // "K|verify_payment|T1|".
                var1 = payUParams.transactionId
            }

            "check_offer_details" -> {
                if (!additionalParams.isNullOrEmpty()) {
                    var1 = additionalParams["offerKeys"] as String
                }
            }

            "getEmiAmountAccordingToInterest" -> {
                // The payment amount itself is var1 for the EMI interest lookup.
                var1 = payUParams.amount
            }

            "getBinInfo" -> {
                if (!additionalParams.isNullOrEmpty()) {
                    var1 = additionalParams["var1"] as String
                }
            }

            "get_checkout_details" -> {
                if (!additionalParams.isNullOrEmpty()) {
                    // Prefers check_eligibility_var1; the safe cast leaves var1 null instead of
                    // failing when the value is absent or not a String.
                    var1 = additionalParams["check_eligibility_var1"] as? String
                    if (var1.isNullOrEmpty()) {
                        // The fallback is used only when non-empty, so two empty values leave var1
                        // null and the method returns an empty map.
                        var1 = (additionalParams["get_checkout_details_var1"] as? String)?.takeIf { it.isNotEmpty() }
                    }
                }
            }

            "get_eligible_payment_options" -> {
                // Equivalent to the isNullOrEmpty checks above; the entry is keyed by the hash
                // name itself.
                if (additionalParams != null && additionalParams.isNotEmpty()) {
                    var1 = additionalParams["get_eligible_payment_options"] as String
                }
            }
        }

        // Applied after the when so that every default command, including the user-credential
        // fallback, ends up with var1 "default".
        if (isUseDefaultCommand) {
            var1 = "default"
        }

        // Example: key "K" and get_sdk_configuration give "K|get_sdk_configuration|GET|". Static
        // hashes carry no postSalt.
        if (var1 != null) {
            val hashString = "${payUParams.key}|$hashName|$var1|"
            val hashMap = HashMap<String, Any?>()
            hashMap["hashString"] = hashString
            hashMap["hashName"] = hashName
            return hashMap
        }

        // Reached for unknown names and for known names whose var1 input was missing.
        return HashMap()
    }

    // ----------------------------
    // Helper Methods
    // ----------------------------

    fun appendPostSaltAndCharges(hashMap: HashMap<String, Any?>) {
        // Each non-blank charge value gets a leading pipe, in a fixed order. For example,
        // additionalCharges "CC:10", blank split details and percentage "2" give "|CC:10|2".
        val postSalt = (payUParams.additionalCharges?.takeIf { it.isNotBlank() }?.let { "|$it" } ?: "") +
                (payUParams.splitPaymentDetails?.takeIf { it.isNotBlank() }?.let { "|$it" } ?: "") +
                (payUParams.percentageAdditionalCharges?.takeIf { it.isNotBlank() }?.let { "|$it" } ?: "")
        hashMap["postSalt"] = postSalt
    }

    /**
     * Builds the SI segment as a brace-wrapped object followed by "|", plus "1|" for a
     * non-pre-auth free trial. It relies on appendKeyValueToStingBuilder leaving a trailing comma,
     * which is trimmed before the closing brace.
     */
    fun buildSiDetails(payUSIParams: PayUSIParams?): String {
        if (payUSIParams != null) {
            val siDetails = StringBuilder().apply {
                append('{')
                append(PayuUtils.appendKeyValueToStingBuilder("paymentStartDate", payUSIParams.paymentStartDate))
                append(PayuUtils.appendKeyValueToStingBuilder("paymentEndDate", payUSIParams.paymentEndDate))
                // Pre-auth SI hashes only the start and end dates; billing fields and the
                // free-trial flag are left out.
                if (!payUSIParams.isPreAuthTxn) {
                    append(PayuUtils.appendKeyValueToStingBuilder("billingAmount", payUSIParams.billingAmount))
                    append(PayuUtils.appendKeyValueToStingBuilder("billingCurrency", payUSIParams.billingCurrency))
                    append(PayuUtils.appendKeyValueToStingBuilder("billingCycle", payUSIParams.billingCycle))
                    append(PayuUtils.appendKeyValueToStingBuilder("billingInterval", payUSIParams.billingInterval))

                    if (!payUSIParams.remarks.isNullOrEmpty()) {
                        append(PayuUtils.appendKeyValueToStingBuilder("remarks", payUSIParams.remarks))
                    }

                    // UPI-specific billing fields are added only when isUPISI holds the Boolean
                    // true; a string "true" does not match.
                    if (payUParams.additionalParams?.get("isUPISI") == true) {

                        // The limit and rule are included only when the enum value exists and has
                        // a non-empty name.
                        if (!payUSIParams.billingLimit?.name.isNullOrEmpty()) {
                            append(PayuUtils.appendKeyValueToStingBuilder("billingLimit", payUSIParams.billingLimit))
                        }

                        if (!payUSIParams.billingRule?.name.isNullOrEmpty()) {
                            append(PayuUtils.appendKeyValueToStingBuilder("billingRule", payUSIParams.billingRule))
                        }

                        if (!payUSIParams.billingDate.isNullOrEmpty()) {
                            append(PayuUtils.appendKeyValueToStingBuilder("billingDate", payUSIParams.billingDate))
                        }
                    }
                } else {
                    // Remove the trailing comma before closing the object
                    deleteCharAt(length - 1)
                    append('}')
                    // apply is inline, so this return exits buildSiDetails itself, giving
                    // "{dates}|" without the free-trial check.
                    return "$this|"
                }

                // Remove the trailing comma before closing the object
                deleteCharAt(length - 1)
                append('}')
            }

            // For example, an object "{...}" with isFreeTrial true and not pre-auth gives
            // "{...}|1|"; without a free trial it gives "{...}|".
            return "$siDetails|${if (payUSIParams.isFreeTrial && !payUSIParams.isPreAuthTxn) "1|" else ""}"
        }
        // With no SI params the segment is an empty field, so the pipe count stays the same.
        return "|"
    }

    /**
     * The UDF list must have at least five entries (extractUdfs always returns five). txnAmount is
     * chosen by the caller, so pre-auth rules are applied before this method runs.
     */
    fun generateSiHash(
        hashName: String,
        udfs: List<String?>,
        txnAmount: String?,
        payUSIParams: PayUSIParams?
    ): HashMap<String, Any?> {
        val hashMap = HashMap<String, Any?>()

        val hashString = when {
            !payUParams.payUWealthProducts.isNullOrEmpty() -> {
                // Wealth products: beneficiary details, SI details and the product list
                val udf1 = udfs[0]
                val udf2 = udfs[1]
                val udf3 = udfs[2]
                val udf4 = udfs[3]
                val udf5 = udfs[4]

                // Builds the wealth note as a JSON array with one object per product, then wraps
                // it as userToken|offerKey||skuCartDetails|[...]| with blank values left as empty
                // fields.
                val customNote: String = buildString {
                    append('[')
                    payUParams.payUWealthProducts?.let { products ->
                        products.forEachIndexed { index, product ->
                            append("{\"type\":\"").append(product.type).append("\",")
                            if (!product.plan.isNullOrBlank()) append("\"plan\":\"").append(product.plan).append("\",")
                            if (!product.folio.isNullOrBlank()) append("\"folio\":\"").append(
                                product.folio
                            ).append("\",")
                            append("\"amount\":\"").append(product.amount).append("\",")
                            if (!product.option.isNullOrBlank()) append("\"option\":\"").append(
                                product.option
                            ).append("\",")
                            if (!product.scheme.isNullOrBlank()) append("\"scheme\":\"").append(
                                product.scheme
                            ).append("\",")
                            append("\"receipt\":\"").append(product.receipt).append("\",")
                            append("\"mf_member_id\":\"").append(product.mfMemberID).append("\",")
                            append("\"mf_user_id\":\"").append(product.mfUserID).append("\",")
                            append("\"mf_partner\":\"").append(product.mfPartner).append("\",")
                            append("\"mf_investment_type\":\"").append(product.mfInvestmentType)
                                .append("\"")
                            // mf_amc_code comes last and carries its own leading comma, because
                            // mf_investment_type has no trailing one.
                            if (!product.mfAmcCode.isNullOrBlank()) append(",\"mf_amc_code\":\"").append(
                                product.mfAmcCode
                            )
                                .append("\"")
                            append("}")
                            // Separates objects with commas so that, for example, two products
                            // give "[{...},{...}]" without a trailing comma.
                            if (index != products.lastIndex) append(",")
                        }
                    }
                    append(']')
                }.let {
                    // The array text always starts with '[', so in practice the wrapped form with
                    // the payment-param fields is produced.
                    if (it.isNotBlank()) {
                        "${if (!paymentParams?.userToken.isNullOrBlank()) paymentParams?.userToken else ""}|${if (!paymentParams?.offerKey.isNullOrBlank()) paymentParams?.offerKey else ""}||${if (!paymentParams?.skuCartDetails.isNullOrBlank()) paymentParams?.skuCartDetails else ""}|$it|"
                    } else "|"
                }

                // Order is fixed: base fields, UDFs, six pipes, beneficiary, SI details, then the
                // wealth note, with each segment ending in its own pipe.
                payUParams.key + '|' +
                        payUParams.transactionId + '|' +
                        txnAmount + '|' +
                        payUParams.productInfo + '|' +
                        payUParams.firstName + '|' +
                        payUParams.email + '|' +
                        udf1 + '|' +
                        udf2 + '|' +
                        udf3 + '|' +
                        udf4 + '|' +
                        udf5 +
                        "||||||" +
                        buildBeneficiaryDetails() +
                        buildSiDetails(payUSIParams) +
                        customNote
            }

            else -> {
                // Without wealth products: UDFs followed by SI details
                val udf1 = udfs[0]
                val udf2 = udfs[1]
                val udf3 = udfs[2]
                val udf4 = udfs[3]
                val udf5 = udfs[4]

                // Without wealth products there is no beneficiary segment and no note, so the
                // string ends with the SI segment.
                payUParams.key + '|' +
                        payUParams.transactionId + '|' +
                        txnAmount + '|' +
                        payUParams.productInfo + '|' +
                        payUParams.firstName + '|' +
                        payUParams.email + '|' +
                        udf1 + '|' +
                        udf2 + '|' +
                        udf3 + '|' +
                        udf4 + '|' +
                        udf5 +
                        "||||||" +
                        buildSiDetails(payUSIParams)
            }
        }

        hashMap["hashString"] = hashString
        hashMap["hashName"] = hashName

        // postSalt is added for both layouts, after the hash string is stored.
        appendPostSaltAndCharges(hashMap)

        return hashMap
    }

    /**
     * Returns the beneficiary segment as a StringBuilder that always ends with "|"; string
     * concatenation in the callers uses its text.
     */
    fun buildBeneficiaryDetails(): StringBuilder {
        val beneficiaryPayload = StringBuilder()
        val beneficiaryDetails = (paymentOption as? NBOptions)?.beneficiaryDetails

        // Account number and IFSC on the payment option win, but only when both are non-blank;
        // otherwise the NBOptions beneficiary details are tried.
        if (!paymentOption?.accountNumber.isNullOrBlank() && !paymentOption?.ifscCode.isNullOrBlank()) {
            beneficiaryPayload.append("{\"beneficiaryAccountNumber\":\"")
                .append(paymentOption?.accountNumber)
                .append("\",\"ifscCode\":\"")
                .append(paymentOption?.ifscCode)
                .append("\"}")
        } else if ((paymentOption as? NBOptions)?.beneficiaryDetails != null) {
            // Writes all five beneficiary fields even when some are null; verificationMode uses
            // the enum's name.
            beneficiaryPayload.append("{\"beneficiaryName\":\"")
                .append(beneficiaryDetails?.beneficiaryName)
                .append("\",\"beneficiaryAccountNumber\":\"")
                .append(beneficiaryDetails?.beneficiaryAccountNumber)
                .append("\",\"ifscCode\":\"")
                .append(beneficiaryDetails?.beneficiaryIfsc)
                .append("\",\"beneficiaryAccountType\":\"")
                .append(beneficiaryDetails?.beneficiaryAccountType)
                .append("\"")
                .append(",\"verificationMode\":\"")
                .append(beneficiaryDetails?.verificationMode?.name)
                .append("\"}")
        }
        // When neither source has data the result is just "|", which keeps later fields in place.
        return beneficiaryPayload.append("|")
    }

    companion object {
        @JvmStatic
        fun extractUdfs(params: HashMap<String, *>): List<String?> {
            return listOf(
                params["udf1"] as? String,
                params["udf2"] as? String,
                params["udf3"] as? String,
                params["udf4"] as? String,
                params["udf5"] as? String
            )
        }
    }
}
