// Stand-in for PayU's com.payu.ui.SdkUiInitializer (PayU checkout UI, not served): members the project calls only.
package com.payu.ui

import com.payu.base.models.BaseApiLayer

object SdkUiInitializer {
    /** The API layer of the open checkout, or null when none is open. */
    var apiLayer: BaseApiLayer? = null
}
