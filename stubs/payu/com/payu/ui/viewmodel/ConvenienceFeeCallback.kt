// Stand-in for PayU's com.payu.ui.viewmodel.ConvenienceFeeCallback (PayU checkout UI, not served): members the
// project calls only.
package com.payu.ui.viewmodel

interface ConvenienceFeeCallback {
    fun onSuccess()
    fun onFailure()
}
