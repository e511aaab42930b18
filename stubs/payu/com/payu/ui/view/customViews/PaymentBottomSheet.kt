// Stand-in for PayU's com.payu.ui.view.customViews.PaymentBottomSheet (PayU checkout UI, not served): members the
// project calls only. show() opens a plain bottom sheet with the title, the sub text and a Proceed button.
package com.payu.ui.view.customViews

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.payu.base.models.BottomSheetType
import com.payu.base.models.PaymentOption
import com.payu.ui.view.fragments.PaymentOptionsFragment

class PaymentBottomSheet(private val fragmentManager: FragmentManager, private val sheetTag: String?) {
    var title: String? = null
    var subText: String = ""
    var hint: String = ""
    var upiId: String? = null
    var upiErrorMessage: String? = null
    var phoneNumber: String? = null
    var showNumberField: Boolean = false
    var isActive: Boolean = false
    var imageUrl: String? = null
    var logoDrawable: Drawable? = null
    var bottomSheetType: BottomSheetType? = null
    var paymentOption: PaymentOption? = null

    /** Whether Proceed is enabled; unset counts as enabled. */
    val proceedEnabled = MutableLiveData<Boolean>()

    var clickListener: View.OnClickListener? = null
    var proceedClickListener: View.OnClickListener? = null
    var offerApplyListener: PaymentOptionsFragment? = null
    var optionsListener: PaymentOptionsFragment? = null

    private var cancelable = true

    /** Sets whether back / outside taps close the sheet; returns this sheet. */
    fun configure(cancelable: Boolean): PaymentBottomSheet {
        this.cancelable = cancelable
        return this
    }

    fun show() {
        val fragment = SheetFragment()
        fragment.sheet = this
        fragment.isCancelable = cancelable
        fragment.show(fragmentManager, sheetTag)
    }

    /** The shown sheet: title, sub text and Proceed, built in code. */
    class SheetFragment : BottomSheetDialogFragment() {
        internal var sheet: PaymentBottomSheet? = null

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            val sheet = sheet ?: return null
            val context = requireContext()
            return LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                addView(TextView(context).apply { text = sheet.title })
                if (sheet.subText.isNotEmpty()) addView(TextView(context).apply { text = sheet.subText })
                addView(Button(context).apply {
                    text = "Proceed"
                    isEnabled = sheet.proceedEnabled.value ?: true
                    setOnClickListener(sheet.proceedClickListener)
                })
            }
        }
    }
}
