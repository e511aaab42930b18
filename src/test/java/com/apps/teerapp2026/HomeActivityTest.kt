/*
 * Drives the home screen against a local server that is seeded with one user, and checks its game
 * list, wallet, status-based visibility, logout and update prompt. Each test signs in through the
 * shared preferences first, then builds the activity. Every answer that arrives later is awaited
 * with TestServer.idleUntil, because the replies are delivered on the main looper. A test that
 * needs different data stops the shared server and starts a new one before building the screen.
 * This keeps only one server running, and the system properties point the app at that server.
 */
package com.apps.teerapp2026

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    /**
     * A var, so that a test can swap in a differently seeded server; whichever one is current is
     * stopped after each test.
     */
    private var server = TestServer.start(TestServer.user("9876543210", "1234", wallet = 250))

    @After
    fun stop() = server.stop()

    /**
     * The preferences must be written before the activity is built, because the screen reads the
     * sign-in state while it is being created.
     */
    private fun home(status: String = "1"): HomeActivity {
        TestServer.signIn("9876543210", status)
        return Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    }

    @Test
    fun listsGamesWithTheirStatesAndShowsTheWallet() {
        val activity = home()
        val tvWallet = activity.findViewById<TextView>(R.id.tvWallet)
        // Both the adapter and the wallet text come from server answers, so the test waits for
        // each of them before reading either one.
        TestServer.idleUntil { activity.rvMain.adapter != null && tvWallet.text.toString() == "250" }
        assertEquals("250", TestServer.prefs().getString("lWallet", ""))
        val adapter = activity.rvMain.adapter as GameDataAdapter
        // Creates and binds one holder for each position, so every row's texts can be read without
        // a real layout pass.
        val rows = (0 until adapter.itemCount).map { i ->
            adapter.createViewHolder(activity.rvMain, 0).also { adapter.bindViewHolder(it, i) }
        }
        assertEquals(listOf("Shillong Teer", "Khanapara Teer", "Juwai Teer"), rows.map { it.tvGameName.text.toString() })
        // Each label follows the state of its game in the data file: only the first game can be
        // played.
        assertEquals(listOf("PLAY NOW", "CLOSED", "TIME OUT"), rows.map { it.btnFrPlay.text.toString() })
        assertEquals("ACTIVE", rows[0].tvStatus.text.toString())
        assertEquals("12:13 AM", rows[0].tvFrResultTime.text.toString())
        assertEquals(View.VISIBLE, rows[0].llPlay.visibility)
    }

    @Test
    fun statusZeroHidesMoneyButtonsAndDrawerItems() {
        // The default server is stopped first, so the new one replaces it and the base URL
        // properties follow it.
        server.stop()
        server = TestServer.start(TestServer.user("9876543210", "1234", status = "0"))
        val activity = home(status = "0")
        val menu = activity.findViewById<NavigationView>(R.id.navmenu).menu
        // With status "0", the third to fifth drawer items are hidden and the rest stay visible.
        assertEquals(listOf(true, true, false, false, false, true, true), (0 until menu.size()).map { menu.getItem(it).isVisible })
        assertEquals(View.GONE, activity.findViewById<View>(R.id.btnAdd).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.llWallet).visibility)
    }

    @Test
    fun aStatusChangedOnTheServerShowsOnceItsAnswerIsIn() {
        // The preferences say "0" while the server's user has the default status "1". The money
        // button starts hidden and appears only after the server's answer updates the status.
        TestServer.signIn("9876543210", "0")
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        TestServer.idleUntil { controller.get().findViewById<View>(R.id.btnAdd).visibility == View.VISIBLE }
    }

    @Test
    fun logoutClearsTheUserAndOpensLogin() {
        val activity = home()
        // Logout first asks for confirmation, and the positive button carries it out.
        activity.findViewById<NavigationView>(R.id.navmenu).menu.performIdentifierAction(R.id.logout, 0)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("", TestServer.prefs().getString("isLoggedIn", ""))
        // Drains every started activity, since logout may start more than one, and then looks for
        // the login screen among them.
        val opened = generateSequence { shadowOf(activity).nextStartedActivity }.map { it.component?.className }.toList()
        assertTrue(LoginActivity::class.java.name in opened)
    }

    @Test
    fun newerVersionShowsTheUpdateDialog() {
        server.stop()
        // Seeds only an update entry whose versionCode of 2 the test treats as newer than the
        // installed build.
        server = TestServer.start { put("update", JSONObject().put("versionCode", 2).put("apkUrl", "https://downloads.example/a.apk")) }
        home()
        TestServer.idleUntil { ShadowDialog.getLatestDialog() != null }
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)
        assertEquals("A new version of the app is available. Please update to continue.", message.text.toString())
    }
}
