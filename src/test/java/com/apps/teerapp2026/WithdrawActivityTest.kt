/*
 * Checks the withdrawal screen against a local server whose user holds 500 in the wallet. It
 * covers the payout buttons, a successful request appearing in the history, and refusals for a
 * missing amount, no selected mode, an amount over the wallet, and a decimal amount. Spinner
 * selection is reported the way a device reports it, which means a short idle follows each
 * setSelection.
 */
package com.apps.teerapp2026

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WithdrawActivityTest {
    /**
     * The wallet of 500 is the limit that the 900 request exceeds.
     */
    private val server = TestServer.start(TestServer.user("9876543210", "1234", wallet = 500))

    /**
     * Set before any activity is built, so every spinner in this class reports selection on a
     * layout pass.
     */
    init {
        // Select as the device does (on the next layout pass, with the chosen row's view).
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
    }

    @After
    fun stop() {
        server.stop()
        // Cleared so other test classes keep the default spinner behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection")
    }

    private fun open(): WithdrawActivity {
        TestServer.signIn("9876543210")
        return Robolectric.buildActivity(WithdrawActivity::class.java).setup().get()
    }

    /**
     * Mode is the spinner position: 0 means nothing chosen, and 1 and 2 are payout modes.
     */
    private fun withdraw(activity: WithdrawActivity, amount: String, mode: Int) {
        activity.findViewById<Spinner>(R.id.spRemark).setSelection(mode)
        // The selection callback only fires on the next layout pass, so the amount is typed after
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) // the next layout pass reports it
        activity.amount!!.setText(amount)
        activity.findViewById<View>(R.id.btnWithdraw).performClick()
    }

    private fun ok() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Null when no dialog has been shown, which lets idleUntil keep polling.
     */
    private fun dialogMessage() = ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    @Test
    fun payoutButtonsOpenTheirScreensAndARequestJoinsTheHistory() {
        val activity = open()
        // Each icon opens its own payout screen, and the start is popped before the next click.
        val opened = listOf(R.id.ivPaytm, R.id.ivPhonepe, R.id.ivGpay, R.id.ivAccount).map {
            activity.findViewById<View>(it).performClick()
            shadowOf(activity).nextStartedActivity.component!!.className
        }
        assertEquals(listOf(Paytm::class, Phonepe::class, GPay::class, Account::class).map { it.java.name }, opened)

        // 200 fits within the wallet of 500; mode 1 shows up in the history as Paytm.
        withdraw(activity, "200", 1)
        TestServer.idleUntil { dialogMessage() == "Withdraw request submitted" }
        ok()
        // Confirming the success dialog closes the screen.
        assertEquals(true, activity.isFinishing)

        // A new screen fetches the history, in which the request is the first row.
        val list = open().findViewById<RecyclerView>(R.id.recycler_view)
        TestServer.idleUntil { list.adapter != null }
        val adapter = list.adapter as TransactionAdapter
        val row = adapter.createViewHolder(list, 0).also { adapter.bindViewHolder(it, 0) }
        // A withdrawal is listed as a negative amount.
        assertEquals(listOf("-200", "Paytm(Pay Through)"), listOf(row.tvAmount.text.toString(), row.tvRemark.text.toString()))
    }

    @Test
    fun refusesNoAmountNoModeAndMoreThanTheWallet() {
        val activity = open()
        withdraw(activity, "", 0)
        // The amount is checked first, so no mode is needed to get this error.
        assertEquals("Amount is Required.", activity.amount!!.error)
        withdraw(activity, "200", 0)
        // A missing mode is reported in a dialog, not as a field error.
        assertEquals("Select Remark First.", dialogMessage())
        withdraw(activity, "900", 2)
        // 900 exceeds the wallet of 500.
        TestServer.idleUntil { dialogMessage() == "in sufficient Fund." }
        ok()
        // Confirming the insufficient-funds dialog opens the deposit screen.
        assertEquals(Deposit::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // A decimal amount is compared with the wallet and sent, not a crash; the server refuses it.
        withdraw(activity, "100.50", 2)
        TestServer.idleUntil { dialogMessage() == "Invalid amount" }
        // The platform may report a selection with no row view.
        val spinner = activity.findViewById<Spinner>(R.id.spRemark)
        // Position 1 with a null row view must not throw.
        spinner.onItemSelectedListener!!.onItemSelected(spinner, null, 1, 1)
    }
}
