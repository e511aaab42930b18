/*
 * Shows BottomSheetLayoutFragment in a Robolectric activity, cancels its dialog and checks which
 * BottomSheetListener received the inflated view and the close call. Listener counts these
 * callbacks. Host is an activity that is itself a listener, and the fragment from newInstance
 * reports to it; a fragment given setListener reports only to that listener. showAndCancel also
 * checks that the dialog is neither cancelable on outside touch nor hideable.
 */
package com.payu.commonui.model.widgets

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BottomSheetLayoutFragmentTest {
    /**
     * open so Host can hold one as its recorder; view keeps the last inflated view and closed
     * counts close calls.
     */
    open class Listener : BottomSheetLayoutFragment.BottomSheetListener {
        var view: View? = null
        var closed = 0
        override fun getInflatedView(view: View?, bottomSheetFragment: BottomSheetLayoutFragment?) { this.view = view }
        override fun handleBottomSheetClose() { closed++ }
    }

    class Host : AppCompatActivity(), BottomSheetLayoutFragment.BottomSheetListener {
        val record = Listener()
        override fun getInflatedView(view: View?, bottomSheetFragment: BottomSheetLayoutFragment?) = record.getInflatedView(view, bottomSheetFragment)
        override fun handleBottomSheetClose() = record.handleBottomSheetClose()
    }

    private val host = Robolectric.buildActivity(Host::class.java).setup().get()
    private val layout = com.payu.ui.R.layout.offer_applied_layout

    private fun showAndCancel(fragment: BottomSheetLayoutFragment): BottomSheetDialog {
        fragment.show(host.supportFragmentManager, "sheet")
        // Idle the main looper so the show transaction runs and the dialog exists before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = fragment.dialog as BottomSheetDialog
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside || dialog.behavior.isHideable)
        dialog.cancel()
        // Idle again so the cancel reaches handleBottomSheetClose before the caller checks counts.
        shadowOf(Looper.getMainLooper()).idle()
        return dialog
    }

    @Test
    fun inflatesTheLayoutForItsListenerAndReportsCancel() {
        val fragment = BottomSheetLayoutFragment.newInstance(layout)
        showAndCancel(fragment)
        assertEquals(com.payu.commonui.R.style.PayU_BottomSheetDialogTheme, fragment.theme)
        assertNotNull(host.record.view!!.findViewById(com.payu.ui.R.id.tvBestOffer))
        assertEquals(1, host.record.closed)

        val own = Listener()
        // With setListener, the fragment's own listener receives both callbacks and the host's
        // close count stays at 1.
        showAndCancel(BottomSheetLayoutFragment().apply { setLayoutId(layout); setListener(own) })
        assertTrue(own.view != null && own.closed == 1)
        assertEquals(1, host.record.closed)
    }
}
