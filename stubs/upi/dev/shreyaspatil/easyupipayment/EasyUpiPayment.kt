// Stand-in for the EasyUpiPayment library (not served; it hands the payment to a UPI app on the
// device): the builder methods Deposit calls. With no UPI app here, startPayment answers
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

    /**
     * The listener is called before startPayment returns, unlike the library, which opens a UPI
     * app and reports only once that app returns.
     */
    fun startPayment() {
        val result = testResult
        if (result != null) listener?.onTransactionCompleted(result) else listener?.onTransactionCancelled()
    }

    class Builder(val activity: Activity) {
        private var paymentApp = PaymentApp.ALL
        private var payeeVpa = ""
        private var payeeName = ""
        private var transactionId = ""
        private var transactionRefId = ""
        private var payeeMerchantCode = ""
        private var description = ""
        private var amount = ""

        fun with(app: PaymentApp) = apply { paymentApp = app }
        fun setPayeeVpa(vpa: String) = apply { payeeVpa = vpa }
        fun setPayeeName(name: String) = apply { payeeName = name }
        fun setTransactionId(id: String) = apply { transactionId = id }
        fun setTransactionRefId(id: String) = apply { transactionRefId = id }
        fun setPayeeMerchantCode(code: String) = apply { payeeMerchantCode = code }
        fun setDescription(text: String) = apply { description = text }
        fun setAmount(value: String) = apply { amount = value }

        fun build() = EasyUpiPayment(this)
    }

    companion object {
        /** Set only by a test's own call: the result the next payment reports. */
        var testResult: TransactionDetails? = null
    }
}
