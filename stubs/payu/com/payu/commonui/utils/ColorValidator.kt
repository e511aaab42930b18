// Stand-in for PayU's com.payu.commonui.utils.ColorValidator (PayU SDK, not served): members the project calls only.
package com.payu.commonui.utils

object ColorValidator {
    private val HEX_COLOR = Regex("^#([0-9A-Fa-f]{6}|[0-9A-Fa-f]{8})$")

    /** True for "#RRGGBB" or "#AARRGGBB" (hex digits in either case), the forms Color.parseColor is given. */
    @JvmStatic
    fun isValidColor(color: String): Boolean = HEX_COLOR.matches(color)
}
