// Stand-in for PayU's com.payu.base.models.ErrorResponse (PayU checkout SDK, not served): members the project calls only.
package com.payu.base.models

class ErrorResponse(private val errorMessage: String? = null) {
    fun getErrorMessage(): String? = errorMessage
}
