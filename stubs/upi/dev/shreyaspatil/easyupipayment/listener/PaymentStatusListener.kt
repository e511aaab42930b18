// Stand-in for EasyUpiPayment's listener (not served): the callbacks Deposit implements.
package dev.shreyaspatil.easyupipayment.listener

import dev.shreyaspatil.easyupipayment.model.TransactionDetails

interface PaymentStatusListener {
    fun onTransactionCompleted(transactionDetails: TransactionDetails)
    fun onTransactionCancelled()
}
