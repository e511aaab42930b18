// Stand-in for PayU's com.payu.ui.viewmodel.Event (PayU checkout UI, not served): members the project calls only.
package com.payu.ui.viewmodel

/** A one-off value posted through LiveData. */
class Event<out T>(val content: T)
