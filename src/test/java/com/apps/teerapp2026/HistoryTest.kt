/*
 * Robolectric tests of the play, win and wallet history screens against a local TestServer, after
 * bids were posted straight to the server. Each list is read once its RecyclerView reaches an
 * expected count and is compared row by row as text. The failure paths cover a stopped server, a
 * null loading row and a user with no wallet moves.
 */
package com.apps.teerapp2026

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate

// Play history, win history and wallet history of a user who placed bids today.
@RunWith(RobolectricTestRunner::class)
class HistoryTest {
    private val server = TestServer.start {
        TestServer.user("9876543210", "1234", wallet = 100)(this)
        // Today's first-round result is 45, and the second round has none.
        getJSONArray("games").getJSONObject(0).put("results", JSONObject().put("today", JSONObject().put("fr", "45").put("sr", "")))
    }

    @After
    fun stop() = server.stop()

    /**
     * Every bid is 10 points.
     */
    private fun bid(number: String, housing: String, ending: String) = JSONObject()
        .put("number", number).put("housing", housing).put("ending", ending).put("points", "10")

    private fun placeBids() {
        TestServer.signIn("9876543210")
        // One number, one housing and one ending bid take 30 points off the wallet of 100.
        val bids = JSONArray().put(bid("45", "NA", "NA")).put(bid("NA", "4", "NA")).put(bid("NA", "NA", "3"))
        TestServer.post(server, "set_other_bid.php", "phone_number" to "9876543210", "game_name" to "Shillong Teer",
            "game_type" to "First Round", "bids" to bids.toString())
    }

    /**
     * This hides kotlin's listOf inside the class, which is why the tests call
     * kotlin.collections.listOf by its full name.
     */
    private fun listOf(activity: android.app.Activity, count: Int): List<String> {
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        TestServer.idleUntil { list.adapter!!.itemCount == count }
        return TestServer.rows(list)
    }

    @Test
    fun playAndWinHistoryShowTodaysBidsAndEmptyRangeShowsNothing() {
        placeBids()
        val today = LocalDate.now().toString()
        // Counts Volley's network threads before the play screen opens.
        val dispatchers = { Thread.getAllStackTraces().keys.count { it is com.android.volley.NetworkDispatcher } }
        val idle = dispatchers()
        val play = Robolectric.buildActivity(ShillongPlay::class.java).setup().get()
        // The newest bid comes first.
        assertEquals(kotlin.collections.listOf(
            "SHILLONG TEER (First Round) | $today | Ending : 3 | 10 Coins",
            "SHILLONG TEER (First Round) | $today | Housing : 4 | 10 Coins",
            "SHILLONG TEER (First Round) | $today | Number : 45 | 10 Coins"), listOf(play, 3))
        // Waits until the play screen's request threads are gone before the win screen starts its
        // own.
        TestServer.idleUntil { dispatchers() == idle }

        val win = Robolectric.buildActivity(ShillongWin::class.java).setup().get()
        // With a result of 45, the number 45 and housing 4 bids show as wins, and the ending 3 bid
        // does not appear.
        assertEquals(kotlin.collections.listOf(
            "SHILLONG TEER (First Round) | $today | Housing : 4 | Played:  | 10 Coins | Won:  | 90 Coins",
            "SHILLONG TEER (First Round) | $today | Number : 45 | Played:  | 10 Coins | Won:  | 800 Coins"), listOf(win, 2))

        win.edtStartDate!!.setText("2000-01-01")
        win.edtEndDate!!.setText("2000-01-31")
        win.findViewById<View>(R.id.btnSearch).performClick()
        // A range in 2000 has no bids, so the list empties.
        assertEquals(emptyList<String>(), listOf(win, 0))
    }

    @Test
    fun aFailedFetchStopsTheSpinnerAndSaysSo() {
        server.stop()
        for (screen in arrayOf(ShillongPlay::class.java, ShillongWin::class.java)) {
            val activity = Robolectric.buildActivity(screen).setup().get()
            TestServer.idleUntil { ShadowToast.shownToastCount() > 0 }
            // The spinner is forced on so the test can see the failed search turn it off.
            val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.swipeContainer).apply { isRefreshing = true }
            activity.findViewById<View>(R.id.btnSearch).performClick()
            // The second toast comes from the search's own failed fetch.
            TestServer.idleUntil { ShadowToast.shownToastCount() > 1 }
            assertEquals(false, swipe.isRefreshing)
            // Reset so the next screen's toast count starts from zero.
            ShadowToast.reset()
        }
    }

    @Test
    fun aLoadingRowBindsAsAnEmptyRow() {
        val list = RecyclerView(RuntimeEnvironment.getApplication()).apply { layoutManager = LinearLayoutManager(context) }
        for (adapter in arrayOf(BidHistoryShillongAdapter(arrayListOf(null)), WinHistoryShillongAdapter(arrayListOf(null)))) {
            list.adapter = adapter
            // A null item binds as one row with no text.
            assertEquals("", TestServer.rows(list).single())
        }
    }

    @Test
    fun walletListsThisMonthsMovesOrSaysNoData() {
        placeBids()
        val wallet = Robolectric.buildActivity(Wallet::class.java).setup().get()
        // Cuts the date and time off each row, leaving the amount, balance and remark.
        val moves = listOf(wallet, 4).map { it.substringBefore(" | " + LocalDate.now()) }
        // Newest first: 100 opening, minus 30 in bids is 70, plus 800 is 870, plus 90 is 960.
        assertEquals(kotlin.collections.listOf("90 | Balance : 960 | Win Shillong Teer (First Round)",
            "800 | Balance : 870 | Win Shillong Teer (First Round)", "-30 | Balance : 70 | Bid Shillong Teer (First Round)",
            "100 | Balance : 100 | Opening balance"), moves)

        // A user with no moves gets a "No Data Found." dialog instead of a list.
        TestServer.signIn("1111111111")
        Robolectric.buildActivity(Wallet::class.java).setup()
        TestServer.idleUntil { ShadowDialog.getLatestDialog() != null }
        assertEquals("No Data Found.", ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
    }
}
