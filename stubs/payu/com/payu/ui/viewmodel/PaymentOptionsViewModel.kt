// Stand-in for the view model of PayU's payment options screen (PaymentOptionsFragment.viewModel; PayU checkout UI,
// not served): the members PaymentTileClickHandler calls only.
package com.payu.ui.viewmodel

import android.app.Application
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import com.payu.otpparser.OtpParser
import com.payu.ui.SdkUiInitializer

open class PaymentOptionsViewModel(application: Application) : AndroidViewModel(application) {

    /** The OTP parser of the open payment, if any. */
    var otpParser: OtpParser? = null

    /** The payer's phone from the payment parameters. */
    val mobileNumber: String?
        get() = SdkUiInitializer.apiLayer?.payUPaymentParams?.phone

    /** A number saved on the device from an earlier payment; this stand-in keeps none. */
    fun savedNumber(): String? = null

    /** Opens [fragment] in the checkout's screen stack (PayU's own screens; not part of this project). */
    open fun addFragment(fragment: Fragment, tag: String?, arguments: Bundle?) {}

    /** Asks PayU's server for the user's saved options (not reachable here). */
    open fun unlockSavedOptions() {}
}
