// Stand-in for EasyUpiPayment's models (not served): the members Deposit uses.
package dev.shreyaspatil.easyupipayment.model

enum class PaymentApp { ALL }

enum class TransactionStatus { SUCCESS, FAILURE, SUBMITTED }

class TransactionDetails(private val transactionId: String, private val transactionStatus: TransactionStatus) {
    fun getTransactionId() = transactionId
    fun getTransactionStatus() = transactionStatus
}
