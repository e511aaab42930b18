// Stand-in for PayU's com.payu.nfc.interfaces.PayUNFCCallback (PayU NFC card reader, not served): members the
// project calls only.
package com.payu.nfc.interfaces

interface PayUNFCCallback {
    fun onNFCReadFailure(errorCode: Int, errorMessage: String)
    fun onNFCReadSuccess(response: Any)
}
