/*
 * Exercises the static CommonUIViewUtils helpers on a Robolectric activity. They toggle
 * FLAG_SECURE, switch a view's enabled look, and colour text or a background from a colour string
 * with a colour resource as fallback. fallback is the resolved resource colour both colour helpers
 * must use when the string is missing or not accepted.
 */
package com.payu.commonui.utils

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.WindowManager.LayoutParams.FLAG_SECURE
import android.widget.TextView
import com.payu.ui.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class CommonUIViewUtilsTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val fallback = activity.getColor(R.color.payu_color_de350b)

    @Test
    fun secureFlagAndEnabledState() {
        // true adds FLAG_SECURE to the window flags and false removes it again.
        CommonUIViewUtils.updateLayoutSecurity(activity, true)
        assertEquals(FLAG_SECURE, activity.window.attributes.flags and FLAG_SECURE)
        CommonUIViewUtils.updateLayoutSecurity(activity, false)
        assertEquals(0, activity.window.attributes.flags and FLAG_SECURE)
        val view = View(activity)
        // Disabled means half alpha and not enabled; enableView restores full alpha.
        CommonUIViewUtils.disableView(view)
        assertEquals(0.5f to false, view.alpha to view.isEnabled)
        CommonUIViewUtils.enableView(view)
        assertEquals(1f to true, view.alpha to view.isEnabled)
    }

    @Test
    fun validColourStringsWinOverTheDefaultResource() {
        val text = TextView(activity)
        CommonUIViewUtils.updateTextColor(activity, text, "#FF112233", R.color.payu_color_de350b)
        assertEquals(0xFF112233.toInt(), text.currentTextColor)
        // "red" is not accepted here, so the text gets the fallback resource colour.
        CommonUIViewUtils.updateTextColor(activity, text, "red", R.color.payu_color_de350b)
        assertEquals(fallback, text.currentTextColor)

        var tint: Int? = null
        // The background is a ColorDrawable that captures the default colour of the tint list,
        // showing that updateBackgroundColor tints the existing drawable.
        val view = View(activity).apply { background = object : ColorDrawable() { override fun setTintList(t: ColorStateList?) { tint = t?.defaultColor } } }
        CommonUIViewUtils.updateBackgroundColor(activity, view, "#00FF00", R.color.payu_color_de350b)
        assertEquals(0xFF00FF00.toInt(), tint)
        // A null colour string gives the fallback tint.
        CommonUIViewUtils.updateBackgroundColor(activity, view, null, R.color.payu_color_de350b)
        assertEquals(fallback, tint)
        // A plain View has no background; the call only has to complete without throwing.
        CommonUIViewUtils.updateBackgroundColor(activity, View(activity), "#00FF00", R.color.payu_color_de350b)
    }
}
