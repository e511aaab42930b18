// Stand-in for PayU's com.payu.base.listeners.ImageCallback (PayU checkout SDK, not served): members the project calls only.
package com.payu.base.listeners

import android.graphics.drawable.Drawable

interface ImageCallback {
    fun onPreImageLoading()
    fun onError(throwable: Throwable)
    fun onImageDrawableReady(drawable: Drawable)
}
