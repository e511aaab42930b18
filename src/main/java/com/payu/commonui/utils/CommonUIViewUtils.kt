package com.payu.commonui.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

object CommonUIViewUtils {

    /**
     * Updates layout to secure or normal mode
     *
     * @param activity activity
     * @param isSecure secure flag
     */
    @JvmStatic
    fun updateLayoutSecurity(activity: Activity, isSecure: Boolean) {
        if (isSecure) {
            activity.window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        } else {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    /**
     * Disables the view
     *
     * @param view view instance
     */
    fun disableView(view: View?) {
        view?.alpha = 0.5f
        view?.isEnabled = false
    }

    /**
     * Enables the view
     *
     * @param view view instance
     */
    fun enableView(view: View?) {
        view?.alpha = 1f
        view?.isEnabled = true
    }

    /**
     * Updates the background color of the view
     *
     * @param context instance of the context
     * @param view view instance
     * @param color color value in string
     * @param defaultColor default color id
     */
    fun updateBackgroundColor(
        context: Context,
        view: View?,
        color: String?,
        defaultColor: Int
    ) {
        // Falls back to the default tint when the colour string is missing or invalid, or when the
        // view has no background.
        if (color.isNullOrEmpty() || !ColorValidator.isValidColor(color) || view?.background == null) {
            // A missing view or background ends the method here, so nothing is tinted.
            val clonedDrawable: Drawable = view?.background ?: return
            val wrapDrawable = DrawableCompat.wrap(clonedDrawable)
            // Mutating keeps the tint from spreading to other views that share this drawable's
            // constant state.
            wrapDrawable.mutate()
            // defaultColor is a colour resource id, resolved here and not used as a raw colour
            // value.
            DrawableCompat.setTint(wrapDrawable, context.resources.getColor(defaultColor))
        } else {
            val clonedDrawable = view.background
            val wrapDrawable = DrawableCompat.wrap(clonedDrawable)
            wrapDrawable.mutate()
            DrawableCompat.setTint(wrapDrawable, Color.parseColor(color))
        }
    }

    /**
     * Updates the text color for the TextView
     *
     * @param context instance of the context
     * @param view text view instance
     * @param color color value in string format
     * @param defaultColor default color id
     */
    fun updateTextColor(
        context: Context,
        view: TextView?,
        color: String?,
        defaultColor: Int
    ) {
        // Null, empty or invalid strings use the resource colour, so Color.parseColor only sees
        // validated input.
        if (color.isNullOrEmpty() || !ColorValidator.isValidColor(color)) {
            view?.setTextColor(ContextCompat.getColor(context, defaultColor))
        } else {
            view?.setTextColor(Color.parseColor(color))
        }
    }
}
