/*
 * Robolectric tests of the Deposit screen against a local TestServer, with the checkout and UPI
 * payment libraries answering through their static testResult hooks. Each test opens Deposit once
 * the wallet reply has set the limits, enters an amount and presses the add button. The server
 * wallet is then read back to show which payments were saved. The server's gateway setting picks
 * the QR screen, the checkout or a UPI app.
 */
package com.apps.teerapp2026

import android.content.Intent
import android.content.pm.PackageInfo
import android.widget.TextView
import com.payu.checkoutpro.PayUCheckoutPro
import dev.shreyaspatil.easyupipayment.EasyUpiPayment
import dev.shreyaspatil.easyupipayment.model.TransactionDetails
import dev.shreyaspatil.easyupipayment.model.TransactionStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DepositTest {
    /**
     * A var so that gateway can replace it with a server whose settings differ.
     */
    private var server = TestServer.start(TestServer.user(PHONE, "1234", wallet = 500))

    @After
    fun stop() {
        server.stop()
        // The hooks are static, so they are reset here to keep one test's payment result out of
        // the next.
        PayUCheckoutPro.testResult = null
        EasyUpiPayment.testResult = null
    }

    private fun gateway(value: String) {
        server.stop()
        // Restarts the server with the same user and a "gateway" setting equal to value.
        server = TestServer.start { TestServer.user(PHONE, "1234", wallet = 500)(this); getJSONObject("settings").put("gateway", value) }
    }

    // Opens Deposit once the wallet answer (limits, gateway) is in, and asks to pay amount.
    private fun deposit(amount: String? = null): Deposit {
        TestServer.signIn(PHONE)
        val activity = Robolectric.buildActivity(Deposit::class.java).setup().get()
        // The minimum text shows that the wallet reply has arrived; paying earlier would check
        // against limits not yet loaded.
        TestServer.idleUntil { activity.tvMin.text.toString() == "Min Deposit: 100" }
        if (amount != null) pay(activity, amount)
        return activity
    }

    private fun pay(activity: Deposit, amount: String) {
        activity.amount!!.setText(amount)
        activity.add!!.performClick()
    }

    private fun serverWallet() =
        TestServer.post(server, "wallet.php", "phone_number" to PHONE).getJSONObject("data").getString("wallet")

    @Test
    fun quickAmountsFillTheFieldAndAmountsAreChecked() {
        val activity = deposit()
        // The tv3 quick amount writes 1000 into the field.
        activity.findViewById<TextView>(R.id.tv3).performClick()
        assertEquals("1000", activity.amount!!.text.toString())
        pay(activity, "")
        assertEquals("Required !", activity.amount!!.error)
        pay(activity, "50")
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)
        assertEquals("Amount should be between 100 and 50000", message.text.toString())
        pay(activity, "99.50") // a decimal amount is checked too, not a crash
        // There are two dialogs now, one for 50 and one for 99.50, since both are below the
        // minimum of 100.
        assertEquals(2, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun qrGatewayOpensTheQrScreen() {
        // A gateway of "-1" sends the amount to the QR screen instead of a payment library.
        gateway("-1")
        val activity = deposit("500")
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(QrPaymentActivity::class.java.name, intent.component!!.className)
        assertEquals("500", intent.getStringExtra("amount"))
        assertEquals("teer.merchant@upi.example", intent.getStringExtra("upiId"))
        assertEquals("Teer Merchant", intent.getStringExtra("merchantName"))
    }

    @Test
    fun checkoutGatewayHashesAndSavesOnlyAPaidPayment() {
        gateway("1")
        val activity = deposit("500")
        // No testResult is set yet, so the checkout reports a cancel and nothing is saved.
        assertEquals("Transaction Cancelled by User", ShadowToast.getTextOfLatestToast())
        // SHA-512 hex of "TESTKEY|vas_for_mobile_sdk|default|" + salt "TESTSALT", worked out apart from the app.
        assertEquals("74ed4d4ec0f86ab09a542f9074e324ed99409c1d2a96594e5e026e4083e0c711411dcf9bb4ad3129045a6556f57bf9669d6c4ddece7a830308ea99bfddf1f2d8",
            activity.preparePayUBizParams().additionalParams!!["vas_for_mobile_sdk"])
        // RFC 4231 case 2 (HMAC-SHA256), Base64.
        assertEquals("W9zBRr9gdU5qBCQmCJV1x1oAPwidJzmDnexYuWTsOEM=", HashGenerationUtils.generateV2HashFromSDK("what do ya want for nothing?", "Jefe"))
        // The cancelled payment left the wallet at its opening 500.
        assertEquals("500", serverWallet())
        // The checkout now reports a paid result, so the same amount is saved: 500 + 500 = 1000.
        PayUCheckoutPro.testResult = hashMapOf("payuResponse" to "paid", "merchantResponse" to "paid")
        pay(activity, "500")
        // The screen finishes once the save is done.
        TestServer.idleUntil { activity.isFinishing }
        assertEquals("Amount added to wallet", ShadowToast.getTextOfLatestToast())
        assertEquals("1000", serverWallet())
        // The payment was saved under the transaction id the checkout was given.
        assertEquals("Transaction already saved", TestServer.post(server, "deposit.php", "phone_number" to PHONE,
            "amount" to "500", "trans_detail" to "Payu&&&&" + activity.txnid).getString("msg"))
    }

    @Test
    fun upiAppPaymentSavesOnlyWhenPaid() {
        // With no gateway setting, the amount goes to a UPI app; with no testResult, that payment
        // is cancelled.
        val activity = deposit("500")
        assertEquals("Cancelled by user", ShadowToast.getTextOfLatestToast())
        EasyUpiPayment.testResult = TransactionDetails("T1", TransactionStatus.SUCCESS)
        pay(activity, "700")
        TestServer.idleUntil { activity.isFinishing }
        // Only the paid 700 is added: 500 + 700 = 1200.
        assertEquals("1200", serverWallet())
    }

    @Test
    fun aPaidPaymentThatCannotBeSavedIsReported() {
        val activity = deposit()
        // With the server down, the paid payment cannot be saved, and the screen must say so.
        server.stop()
        EasyUpiPayment.testResult = TransactionDetails("T2", TransactionStatus.SUCCESS)
        pay(activity, "500")
        TestServer.idleUntil { ShadowToast.getTextOfLatestToast().startsWith("Payment not saved") }
    }

    @Test
    fun adminButtonsCarryTheAdminNumber() {
        // Installs the chat app's package so the chat intent can resolve; the chooser then wraps
        // that intent.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply { packageName = "com.whatsapp" })
        // This is the admin number that both buttons read.
        TestServer.prefs().edit().putString("admin_wp", "9000000001").commit()
        val activity = deposit()
        activity.btnWhatsapp.performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        val chat = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        // The number is sent with the +91 prefix.
        assertTrue(chat.dataString!!.endsWith("?phone=+919000000001"))
        activity.btnCall.performClick()
        val dial = shadowOf(activity).nextStartedActivity
        // The call button opens the dialer with the number rather than placing the call.
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertTrue(dial.dataString!!.endsWith("9000000001"))
    }

    companion object {
        const val PHONE = "9876543210"
    }
}
