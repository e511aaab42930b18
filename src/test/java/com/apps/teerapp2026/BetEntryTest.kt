/*
 * Robolectric tests of the bet screens against a local TestServer. They cover adding single
 * numbers and housing or ending digits, the checks on each field, deleting a cart row through its
 * confirm dialog, and submitting the cart so the server wallet drops. ShillongSN and ShillongHE
 * share one cart database, so within a test a row added on one screen shows on the other.
 */
package com.apps.teerapp2026

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

// ShillongSN and ShillongHE: the local cart, its list and the submit to set_other_bid.php.
@RunWith(RobolectricTestRunner::class)
class BetEntryTest {
    /**
     * Sets up a user with a wallet of 100 and clears the results of the first game.
     */
    private val server = TestServer.start {
        TestServer.user("9876543210", "1234", wallet = 100)(this)
        getJSONArray("games").getJSONObject(0).put("results", JSONObject())
    }

    @After
    fun stop() = server.stop()

    private fun <T : ShillongHE> open(type: Class<T>): T {
        TestServer.signIn("9876543210")
        // These are the limits checkPoints reads: 5 to 50 points per bet and a wallet of 100.
        TestServer.prefs().edit().putString("lmin", "5").putString("lmax", "50").putString("lWallet", "100").commit()
        val intent = Intent(RuntimeEnvironment.getApplication(), type).putExtra("gameName", "Shillong Teer")
            .putExtra("gameType", "First Round").putExtra("closeTime", "11:58 PM")
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * Fills the given fields and presses Add, the only path into addBets.
     */
    private fun ShillongHE.enter(vararg fields: Pair<Int, String>) {
        for ((id, value) in fields) findViewById<EditText>(id).setText(value)
        findViewById<View>(R.id.btnAdd).performClick()
    }

    /**
     * Renders each cart row through the adapter and reads its label.
     */
    private fun ShillongHE.rows() = (0 until lvBids.adapter.count).map { i ->
        lvBids.adapter.getView(i, null, FrameLayout(this)).findViewById<android.widget.TextView>(R.id.tvS).text.toString()
    }

    @Test
    fun betsGoIntoTheCartAreDeletedAndSubmitted() {
        val single = open(ShillongSN::class.java)
        single.enter(R.id.etNumber to "45", R.id.etPoints to "10")
        single.enter(R.id.etNumber to "07", R.id.etPoints to "20")
        assertEquals(listOf("Single Number : 45", "Single Number : 07"), single.rows())
        // Deletes the second row; the confirm dialog's positive button runs the delete, and idling
        // the main looper lets it finish.
        single.lvBids.adapter.getView(1, null, FrameLayout(single)).findViewById<View>(R.id.ivDelete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Single Number : 45"), single.rows())

        val digits = open(ShillongHE::class.java)
        digits.enter(R.id.etHousing to "4", R.id.etEnding to "3", R.id.etPoints to "15")
        // The single number from the first screen is still in the shared cart, so the total is 10
        // + 15 + 15 = 40 points.
        assertEquals(listOf("Single Number : 45", "Housing : 4", "Ending : 3"), digits.rows())
        assertEquals("Total Points : 40", digits.tvTotal.text.toString())
        digits.findViewById<View>(R.id.btnSubmit).performClick()
        TestServer.idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Bid placed successfully", ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<String>(), digits.rows())
        val wallet = TestServer.post(server, "wallet.php", "phone_number" to "9876543210").getJSONObject("data")
        // The server wallet drops from 100 by the 40 submitted points.
        assertEquals("60", wallet.getString("wallet"))
    }

    @Test
    fun badInputIsRefusedOnItsField() {
        val single = open(ShillongSN::class.java)
        val number = single.findViewById<EditText>(R.id.etNumber)
        single.enter(R.id.etNumber to "4", R.id.etPoints to "10")
        assertEquals("Enter a Number 00-99", number.error)
        single.enter(R.id.etNumber to "45", R.id.etPoints to "4")
        assertEquals("Enter Points between 5 and 50", single.etPoints.error)
        single.enter(R.id.etNumber to "45", R.id.etPoints to "")
        assertEquals("Enter Points between 5 and 50", single.etPoints.error)
        // 50 + 50 fills the wallet of 100 exactly, which is allowed.
        single.enter(R.id.etNumber to "45", R.id.etPoints to "50")
        single.enter(R.id.etNumber to "46", R.id.etPoints to "50")
        // Cleared so the next assertion sees only the message set by the third bet.
        single.etPoints.error = null
        single.enter(R.id.etNumber to "47", R.id.etPoints to "5")
        // 100 in the cart plus 5 is 105, which is over the wallet.
        assertEquals("Insufficient Balance", single.etPoints.error)

        val digits = open(ShillongHE::class.java)
        digits.enter(R.id.etHousing to "", R.id.etEnding to "", R.id.etPoints to "10")
        assertEquals("Enter Housing or Ending", digits.findViewById<EditText>(R.id.etHousing).error)
        // The refused entry added nothing, and the two 50-point rows remain.
        assertEquals(2, digits.lvBids.adapter.count)
        // After onUpgrade from version 1 to 2, the cart table reads as empty.
        DatabaseShillongPlay(digits).run { onUpgrade(writableDatabase, 1, 2); assertEquals(emptyList<PlayModel>(), getBids()) }
    }

    @Test
    fun aRecycledRowShowsItsOwnBet() {
        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        val adapter = PlayAdapter(Robolectric.buildActivity(android.app.Activity::class.java).get(),
            listOf(PlayModel(1, "45", "NA", "NA", "10"), PlayModel(2, "NA", "4", "3", "10")))
        // Row 0's view is passed back as the recycled view for row 1, which must still show row
        // 1's own housing and ending.
        val row = adapter.getView(1, adapter.getView(0, null, parent), parent)!!
        assertEquals("Housing : 4, Ending : 3", row.findViewById<android.widget.TextView>(R.id.tvS).text.toString())
    }
}
