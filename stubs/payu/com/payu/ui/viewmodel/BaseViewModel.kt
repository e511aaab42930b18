// Stand-in for PayU's com.payu.ui.viewmodel.BaseViewModel (PayU checkout UI, not served): the members
// PaymentOptionViewModel uses only.
package com.payu.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.payu.base.models.PaymentOption
import com.payu.ui.model.managers.CFManager
import com.payu.ui.model.utils.Utils

open class BaseViewModel(application: Application) : AndroidViewModel(application) {

    val isNextEnabled = MutableLiveData<Boolean>()

    /** Posted with true when a convenience-fee request starts. */
    val convenienceFeeEvent = MutableLiveData<Event<Boolean>>()

    /** The option the screen was opened for. */
    var currentOption: PaymentOption? = null

    fun initializeOption(paymentOption: PaymentOption?) {
        currentOption = paymentOption
    }

    /** Whether payments of this type (a PaymentType name) can carry offers and fees. */
    fun isOfferType(paymentTypeName: String?): Boolean = Utils.getCategoryForOffer(paymentTypeName) != null

    /** Convenience fees are on unless the checkout turns them off; this stand-in never does. */
    fun isFeeDisabled(): Boolean = false

    /** The fee mode of the current option, as CFManager names payment modes. */
    fun getFeeMode(): String? = CFManager.getPaymentModeNameForCF(currentOption)
}
