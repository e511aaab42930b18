/*
 * Shows a layout resource inside a bottom sheet dialog that cannot be hidden, then hands the
 * inflated view to a listener. The layout id is put into the fragment arguments by newInstance,
 * read back in onCreate and inflated in onCreateView. onViewCreated then passes the view and this
 * fragment to the listener, and onCancel tells the listener the sheet was closed. The listener
 * comes from setListener, or from the host context in onAttach when none was set before.
 */
package com.payu.commonui.model.widgets

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.payu.commonui.R

class BottomSheetLayoutFragment : BottomSheetDialogFragment() {

    /**
     * Each callback returns early while this is null, so a sheet with no listener still shows but
     * reports nothing.
     */
    private var listener: BottomSheetListener? = null
    private var layoutId: Int? = null

    fun setLayoutId(layoutId: Int?) {
        this.layoutId = layoutId
    }

    override fun getTheme(): Int {
        return R.style.PayU_BottomSheetDialogTheme
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fills the listener only when it is still null, so a listener set through setListener
        // before attach takes precedence over the host context.
        if (listener == null && context is BottomSheetListener)
            listener = context
    }


    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        if (listener == null)
            return
        listener?.handleBottomSheetClose()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = this.arguments ?: return
        // Overwrites any value from setLayoutId whenever arguments exist; getInt yields 0 if the
        // key is absent.
        setLayoutId(arguments.getInt("layoutId"))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Passes the theme from getTheme so the dialog uses the PayU bottom sheet style.
        val dialog = BottomSheetDialog(requireContext(), theme)
        // Together with the next line, neither an outside tap nor a downward swipe dismisses the
        // sheet.
        dialog.setCanceledOnTouchOutside(false)
        dialog.behavior.isHideable = false
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Requires layoutId to be set by now, through the arguments or setLayoutId.
        return inflater.inflate(layoutId!!, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (listener == null)
            return
        // Passes this fragment so the listener can wire up the view and dismiss the sheet itself.
        listener?.getInflatedView(view, this)
    }

    fun setListener(listener: BottomSheetListener) {
        this.listener = listener
    }

    interface BottomSheetListener {
        fun getInflatedView(view: View?, bottomSheetFragment: BottomSheetLayoutFragment?)
        fun handleBottomSheetClose()
    }

    companion object {
        /**
         * Creates new instance of [BottomSheetLayoutFragment]
         *
         * @param layoutId id of the layout used for creating the [BottomSheetLayoutFragment]
         * @return [BottomSheetLayoutFragment]
         */
        @JvmStatic
        fun newInstance(layoutId: Int): BottomSheetLayoutFragment {
            // The layout id goes into arguments rather than a constructor parameter, so the
            // fragment can be recreated through its no-argument constructor and still find its
            // layout.
            val fragment = BottomSheetLayoutFragment()
            val args = Bundle()
            args.putInt("layoutId", layoutId)
            fragment.arguments = args
            return fragment
        }
    }
}
