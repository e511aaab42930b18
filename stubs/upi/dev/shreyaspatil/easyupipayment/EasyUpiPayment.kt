// Stand-in for the EasyUpiPayment library (not served; it hands the payment to a UPI app on the
// device): the builder methods as Deposit names them. With no UPI app here, startPayment answers
// cancelled, unless a test's own call has set testResult.
package dev.shreyaspatil.easyupipayment

import android.app.Activity
import dev.shreyaspatil.easyupipayment.listener.PaymentStatusListener
import dev.shreyaspatil.easyupipayment.model.PaymentApp
import dev.shreyaspatil.easyupipayment.model.TransactionDetails

class EasyUpiPayment private constructor(val builder: Builder) {
    private var listener: PaymentStatusListener? = null

    fun setPaymentStatusListener(listener: PaymentStatusListener) {
        this.listener = listener
    }

    fun startPayment() {
        val result = testResult
        if (result != null) listener?.onTransactionCompleted(result) else listener?.onTransactionCancelled()
    }

    class Builder(val activity: Activity) {
        var paymentApp = PaymentApp.ALL
        var payeeVpa = ""
        var payeeName = ""
        var transactionId = ""
        var transactionRefId = ""
        var payeeMerchantCode = ""
        var description = ""
        var amount = ""

        fun with(app: PaymentApp) = apply { paymentApp = app }
        fun setPayeeVpa_2(vpa: String) = apply { payeeVpa = vpa }
        fun setPayeeName_2(name: String) = apply { payeeName = name }
        fun setTransactionId_2(id: String) = apply { transactionId = id }
        fun setTransactionRefId_2(id: String) = apply { transactionRefId = id }
        fun setPayeeMerchantCode_2(code: String) = apply { payeeMerchantCode = code }
        fun setDescription_2(text: String) = apply { description = text }
        fun setAmount_2(value: String) = apply { amount = value }

        fun build() = EasyUpiPayment(this)
    }

    companion object {
        /** Set only by a test's own call: the result the next payment reports. */
        var testResult: TransactionDetails? = null
    }
}
