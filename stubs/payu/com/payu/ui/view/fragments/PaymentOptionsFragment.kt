// Stand-in for PayU's com.payu.ui.view.fragments.PaymentOptionsFragment (PayU checkout UI, not served): the members
// PaymentTileClickHandler uses only.
package com.payu.ui.view.fragments

import androidx.fragment.app.Fragment
import com.payu.ui.viewmodel.PaymentOptionsViewModel

class PaymentOptionsFragment : Fragment() {
    var viewModel: PaymentOptionsViewModel? = null

    /** Which opening of the checkout this is, for analytics. */
    var sessionIndex: Int = 0

    /** The fragment tag of the option bottom sheets. */
    val sheetTag: String = "PaymentBottomSheet"
}
