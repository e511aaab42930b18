// Stand-in for PayU's com.payu.base.listeners.VerifyServiceListener (PayU checkout SDK, not served): members the project calls only.
package com.payu.base.listeners

import com.payu.base.models.ApiResponse

interface VerifyServiceListener {
    fun eligibilityDetails(apiResponse: ApiResponse)
}
