// Stand-in for PayU's com.payu.base.models.PaymentOption and its subclasses (PayU checkout SDK, not served):
// plain properties with the names and types the project's callers use, nothing else.
package com.payu.base.models

open class PaymentOption(var paymentType: PaymentType? = null) {
    var bankName: String? = null

    // The callers read it both as the property bankCode and through getBankCode(); the property's
    // getter gets another JVM name so the two can live side by side.
    @get:JvmName("bankCodeValue")
    var bankCode: String? = null

    var category: String? = null
    var imageURL: String? = null
    var phoneNumber: String = ""

    /** Extra values such as "bankCode", keyed by name (a HashMap in every caller). */
    var otherParams: Any? = null

    var additionalCharge: Double? = null
    var gstPercentageValue: Double? = null
    var gstValue: Double? = null
    var feeCombinations: FeeCombinations? = null
    var accountNumber: String? = null
    var ifscCode: String? = null

    fun getBankCode(): String? = bankCode
}

open class CardOption : PaymentOption(PaymentType.CARD)

class SavedCardOption : CardOption() {
    var cardToken: String? = null
    var cardAlias: String? = null
    var expiryMonth: String? = null
    var expiryYear: String? = null
    var cvv: String? = null
    var lookupId: String? = null
    var networkToken: String = ""
    var cardBinInfo: CardBinInfo? = null
}

class CardBinInfo(
    var cardType: CardType? = null,
    var cardCategory: String? = null,
    var cardScheme: CardScheme? = null
)

enum class CardType { CC, DC }

enum class CardScheme { MAST, MAES, SMAE, VISA, AMEX, JCB, RUPAY, RUPAYCC, DINR, DISCOVER }

class UPIOption : PaymentOption(PaymentType.UPI) {
    var vpa: String? = null
    var upiHandles: List<String> = emptyList()
}

class WalletOption : PaymentOption(PaymentType.WALLET) {
    var pgAppVersion: String? = null
}

class EMIOption : PaymentOption(PaymentType.EMI) {
    var isEligible: Boolean = false
}

class BnplOption : PaymentOption(PaymentType.BNPL) {
    var isEligible: Boolean? = null
}

class NBOptions : PaymentOption(PaymentType.NB) {
    var beneficiaryDetails: BeneficiaryDetails? = null
}

class BeneficiaryDetails(
    var beneficiaryName: String? = null,
    var beneficiaryAccountNumber: String? = null,
    var beneficiaryIfsc: String? = null,
    var beneficiaryAccountType: String? = null,
    var verificationMode: BeneficiaryVerificationMode? = null
)

enum class BeneficiaryVerificationMode { PENNY_DROP, NET_BANKING, DEBIT_CARD }

class SodexoCardOption : PaymentOption(PaymentType.SODEXO) {
    var balance: String? = null
    /** 1 once a balance was fetched and parsed, 0 otherwise. */
    var fetchedStatus: Int = 0
    var isNewCard: Boolean = false
    var shouldSaveCard: Boolean = false
    var cardNumber: String? = null
    var expiryMonth: String? = null
    var expiryYear: String? = null
    var cvv: String? = null
    var nameOnCard: String? = null
    var walletUrn: String? = null
    var loadAmount: String? = null
}

class OlwPaymentOption : PaymentOption(PaymentType.ON_LAZY_LATER) {
    var loadAmount: String? = null
}
