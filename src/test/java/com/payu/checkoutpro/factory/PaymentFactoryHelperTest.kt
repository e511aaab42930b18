/*
 * Checks PaymentFactoryHelper.generateHash, which turns a hash name into a map of hashName,
 * hashString and sometimes postSalt, or into an empty map when the inputs for that name are
 * missing. Each case builds PayUPaymentParams through params() and wraps it in a helper with a
 * null second argument and an optional PaymentOption. It then compares the result with the shared
 * base prefix plus a tail that depends on the name. SI, TPV and wealth names add JSON built from
 * the params or the option, while lookup and command-style names read entries of additionalParams.
 */
package com.payu.checkoutpro.factory

import com.payu.base.models.*
import org.junit.Assert.*
import org.junit.Test

class PaymentFactoryHelperTest {
    /**
     * Pipe-joined prefix of the payment-source family: key, transaction id, amount, product info,
     * first name, email, then udf1 to udf5. udf2 is absent from udfs, so it appears as the literal
     * text null, followed by the empty trailing fields.
     */
    private val base = "K|T|9|P|F|E|u1|null|u3|u4|u5||||||"
    private val udfs = mapOf("udf1" to "u1", "udf3" to "u3", "udf4" to "u4", "udf5" to "u5")

    /**
     * Passing null leaves additionalParams null rather than empty, which
     * nullAdditionalParamsGiveEmptyMaps relies on. Any other map is copied into a fresh HashMap,
     * and userCredential feeds the payment_related_details_for_mobile_sdk form.
     */
    private fun params(extra: Map<String, Any?>? = udfs) = PayUPaymentParams().apply {
        key = "K"; transactionId = "T"; amount = "9"; productInfo = "P"; firstName = "F"; email = "E"
        userCredential = "K:u"; additionalParams = extra?.let { HashMap(it) }
    }

    private fun hash(p: PayUPaymentParams, name: String, option: PaymentOption? = null) =
        PaymentFactoryHelper(p, null, option).generateHash(name)
    /**
     * Only the hashString entry, for tests that do not care about hashName or postSalt.
     */
    private fun str(p: PayUPaymentParams, name: String, option: PaymentOption? = null) = hash(p, name, option)["hashString"]

    @Test
    fun paymentSourceAndTpvHashes() {
        // payment_source moves additional charges and the percentage charges into postSalt
        // ("|A|P%") instead of hashString. A blank splitPaymentDetails leaves hashString equal to
        // base.
        val p = params().apply { additionalCharges = "A"; splitPaymentDetails = " "; percentageAdditionalCharges = "P%" }
        assertEquals(hashMapOf("hashName" to "payment_source", "hashString" to base, "postSalt" to "|A|P%"), hash(p, "payment_source"))
        // With beneficiaryDetails set and no account fields on the option, the TPV tail is the
        // beneficiary JSON followed by a pipe.
        val nb = NBOptions().apply { beneficiaryDetails = BeneficiaryDetails("N", "1", "IF", "S", BeneficiaryVerificationMode.PENNY_DROP) }
        assertEquals(base + "{\"beneficiaryName\":\"N\",\"beneficiaryAccountNumber\":\"1\",\"ifscCode\":\"IF\"," +
            "\"beneficiaryAccountType\":\"S\",\"verificationMode\":\"PENNY_DROP\"}|", str(p, "tpv_payment_source", nb))
        // Once accountNumber and ifscCode are set on the option itself, the JSON holds only those
        // two fields, so they take precedence over beneficiaryDetails.
        nb.accountNumber = "9"; nb.ifscCode = "X"
        assertEquals(base + "{\"beneficiaryAccountNumber\":\"9\",\"ifscCode\":\"X\"}|", str(p, "tpv_payment_source", nb))
        // Without any option, the TPV tail is just the closing pipe.
        assertEquals(base + "|", str(params(), "tpv_payment_source"))
    }

    @Test
    fun siPaymentSourceHashes() {
        val si = PayUSIParams(true, false, "s", "e", "5", "INR", "M", 1, "r", PayUBillingLimit.ON, PayUBillingRule.MAX, "10")
        // enach_amount "5" replaces the amount 9 in the hash string, hence the replace, and
        // isUPISI true appends "1|" after the SI JSON.
        val p = params(udfs + mapOf("enach_amount" to "5", "isUPISI" to true)).apply { payUSIParams = si }
        assertEquals(base.replace("|9|", "|5|") + "{\"paymentStartDate\":\"s\",\"paymentEndDate\":\"e\",\"billingAmount\":\"5\"," +
            "\"billingCurrency\":\"INR\",\"billingCycle\":\"M\",\"billingInterval\":\"1\",\"remarks\":\"r\",\"billingLimit\":\"ON\"," +
            "\"billingRule\":\"MAX\",\"billingDate\":\"10\"}|1|", str(p, "si_payment_source"))
        // With isPreAuthTxn on, the JSON keeps only the start and end dates, the amount goes back
        // to 9 and no "1|" is appended, although enach_amount and isUPISI are still present.
        si.isPreAuthTxn = true
        assertEquals(base + "{\"paymentStartDate\":\"s\",\"paymentEndDate\":\"e\"}|", str(p, "si_payment_source"))
        // No payUSIParams gives base plus a lone pipe.
        assertEquals(base + "|", str(params(), "si_payment_source"))
    }

    @Test
    fun wealthProductsMakeValidJsonWhateverIsBlank() {
        fun product(folio: String?, amc: String?) = PayUWealthProduct("MF", null, folio, "5", null, null, "R", "M", "U", "PT", "SIP", amc)
        // The four products cover folio set, empty and null, and amc code set, blank and null.
        val p = params().apply { payUWealthProducts = listOf(product("F1", "A1"), product("", "A2"), product(null, " "), product("F3", null)) }
        val json = "{\"type\":\"MF\",%s\"amount\":\"5\",\"receipt\":\"R\",\"mf_member_id\":\"M\",\"mf_user_id\":\"U\"," +
            "\"mf_partner\":\"PT\",\"mf_investment_type\":\"SIP\"%s}"
        // Empty or null folios and null or blank amc codes are left out of the JSON entirely, and
        // the null constructor arguments never appear, so each product stays valid JSON.
        val products = listOf(json.format("\"folio\":\"F1\",", ",\"mf_amc_code\":\"A1\""), json.format("", ",\"mf_amc_code\":\"A2\""), json.format("", ""), json.format("\"folio\":\"F3\",", ""))
        // The wealth tail comes after six more empty fields and ends with the JSON array and a
        // pipe.
        assertEquals(base + "||||||[" + products.joinToString(",") + "]|", str(p, "wealth_tech_payment_source"))
    }

    @Test
    fun lookupAndKeyCommandVar1Forms() {
        // lookup_api_hash uses lookup_post_data verbatim as hashString; without that entry the map
        // is empty.
        assertEquals(hashMapOf("hashName" to "lookup_api_hash", "hashString" to "LP"), hash(params(mapOf("lookup_post_data" to "LP")), "lookup_api_hash"))
        assertTrue(hash(params(emptyMap()), "lookup_api_hash").isEmpty())
        // Command forms are "key|name|var1|". var1 comes from the transaction id, a fixed
        // "default" or "GET", userCredential, the validateVPA entry or get_checkout_details_var1,
        // depending on the name.
        val p = params(mapOf("validateVPA" to "a@b", "check_eligibility_var1" to "", "get_checkout_details_var1" to "G"))
        val forms = listOf("verify_payment" to "T", "vas_for_mobile_sdk" to "default", "get_sdk_configuration" to "GET",
            "payment_related_details_for_mobile_sdk" to "K:u", "validateVPA" to "a@b", "get_checkout_details" to "G")
        for ((name, var1) in forms) assertEquals(hashMapOf("hashName" to name, "hashString" to "K|$name|$var1|"), hash(p, name))
        // With an empty userCredential, delete_payment_instrument falls back to "default" for
        // var1.
        p.userCredential = ""
        assertEquals("K|delete_payment_instrument|default|", str(p, "delete_payment_instrument"))
        assertTrue(hash(p, "unknown").isEmpty())
    }

    @Test
    fun nullAdditionalParamsGiveEmptyMaps() {
        // Names that read additionalParams give empty maps when it is null.
        // getEmiAmountAccordingToInterest still hashes, because its var1 is the amount.
        val p = params(null)
        for (name in listOf("payment_source", "tpv_payment_source", "si_payment_source", "wealth_tech_payment_source", "lookup_api_hash", "validateVPA"))
            assertTrue(name, hash(p, name).isEmpty())
        assertEquals("K|getEmiAmountAccordingToInterest|9|", str(p, "getEmiAmountAccordingToInterest"))
    }
}
