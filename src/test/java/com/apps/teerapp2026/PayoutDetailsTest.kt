/*
 * Runs each payout-details screen through the same cycle against a local server. Values that are
 * too short are refused, valid values are saved, and a freshly opened screen is prefilled from the
 * server. The screens are checked one after another within a single test, so a toast reset
 * separates the wait of each screen from the one before it.
 */
package com.apps.teerapp2026

import android.app.Activity
import android.view.View
import android.widget.EditText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PayoutDetailsTest {
    private val server = TestServer.start(TestServer.user("9876543210", "1234"))

    @After
    fun stop() = server.stop()

    // Each screen: a value too short is refused, a good one saved; a new screen shows it from get-upi.php.
    private fun check(screen: Class<out Activity>, stored: String, values: Map<Int, String>) {
        // The saved-preference key only appears once the screen's fetch has answered, which is why
        // waiting on it shows that the prefill has finished.
        val first = Robolectric.buildActivity(screen).setup().get()
        TestServer.idleUntil { TestServer.prefs().contains(stored) } // the (empty) prefill has come
        val fields = values.keys.map { first.findViewById<EditText>(it) }
        // A single character is too short for every field, but only the first field's error is
        // checked.
        fields.forEach { it.setText("x") }
        first.findViewById<View>(R.id.btnUpdate).performClick()
        assertEquals("Required Field", fields[0].error)
        values.forEach { (id, value) -> first.findViewById<EditText>(id).setText(value) }
        first.findViewById<View>(R.id.btnUpdate).performClick()
        TestServer.idleUntil { ShadowToast.getTextOfLatestToast() == "Updated successfully" }
        // Clears the toast, so the next screen's wait cannot pass on this one's message.
        ShadowToast.reset()

        val again = Robolectric.buildActivity(screen).setup().get()
        // A second instance must show every saved value, which proves they came back from the
        // server.
        TestServer.idleUntil { values.all { (id, value) -> again.findViewById<EditText>(id).text.toString() == value } }
    }

    @Test
    fun eachScreenRefusesShortValuesSavesAndPrefills() {
        TestServer.signIn("9876543210")
        check(Paytm::class.java, "paytm", mapOf(R.id.etMobile to "9876543210@upi"))
        check(Phonepe::class.java, "phonepe", mapOf(R.id.etMobile to "asha@upi"))
        check(GPay::class.java, "gpay", mapOf(R.id.etMobile to "asha.g@upi"))
        check(Account::class.java, "ifsc", mapOf(R.id.etBank to "Teer Bank", R.id.etAccount to "12345678901", R.id.etIfsc to "TEER0001234"))
        // The last screen checked was the bank account, so the stored "ifsc" value holds its code.
        assertEquals("TEER0001234", TestServer.prefs().getString("ifsc", ""))
    }
}
