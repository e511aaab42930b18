// Stand-in for PayU's com.payu.otpassist.PayUOtpAssistActivity (PayU OTP assist screen, not served): the class the
// project names only, as the target of the status notification.
package com.payu.otpassist

import android.app.Activity

class PayUOtpAssistActivity : Activity()
