// Stand-in for PayU's com.payu.ui.view.fragments.UpiClickListener and BnplClickListener (PayU checkout UI, not
// served): the classes the project constructs. Their clicks open PayU's own entry screens, which are not part of
// this project, so they do nothing here.
package com.payu.ui.view.fragments

import android.view.View
import com.payu.base.models.BnplOption
import com.payu.base.models.UPIOption

class UpiClickListener(val fragment: PaymentOptionsFragment, val upiOption: UPIOption) : View.OnClickListener {
    override fun onClick(v: View?) {}
}

class BnplClickListener(val fragment: PaymentOptionsFragment, val bnplOption: BnplOption) : View.OnClickListener {
    override fun onClick(v: View?) {}
}
