/*
 * Robolectric tests of one GameDataAdapter row bound on a bare host activity, following its clicks
 * into ShillongChart, GameSelect and the bet screens. row builds a game whose two rounds share
 * open and close times. A close of "11:58 PM" keeps the round playable, while "12:00 AM" has
 * already passed. The intents started on the host are read to check which screen opened and which
 * extras it carries.
 */
package com.apps.teerapp2026

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.time.LocalDate

// A game row of Home: its chart and its play buttons, then GameSelect.
@RunWith(RobolectricTestRunner::class)
class GameRowTest {
    /**
     * The first game gets a result under "today" and another under an old date.
     */
    private val server = TestServer.start {
        getJSONArray("games").getJSONObject(0).put("results", JSONObject()
            .put("today", JSONObject().put("fr", "45").put("sr", "12"))
            .put("2000-01-05", JSONObject().put("fr", "11").put("sr", "22")))
    }
    /**
     * A plain activity, so every intent the row starts can be read from its shadow.
     */
    private val host = Robolectric.buildActivity(Activity::class.java).setup().get()

    @After
    fun stop() = server.stop()

    private fun row(name: String, frOpen: String, frClose: String): GameDataAdapter.ViewHolder {
        TestServer.prefs().edit().putString("status", "1").commit()
        val game = GameData().apply {
            gameName = name; frOpenTime = frOpen; frCloseTime = frClose; srOpenTime = frOpen; srCloseTime = frClose
            frResult = ""; srResult = ""; gameStatus = "1"
        }
        val adapter = GameDataAdapter(listOf(game), host)
        val parent = RecyclerView(host).apply { layoutManager = LinearLayoutManager(host) }
        // Creates and binds the single row directly, without a layout pass.
        return adapter.createViewHolder(parent, 0).also { adapter.bindViewHolder(it, 0) }
    }

    @Test
    fun chartListsTheGamesResultsAndRefusesAnEmptyDate() {
        row("Shillong Teer", "00:01", "11:58 PM").llChart.performClick()
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(ShillongChart::class.java.name, intent.component!!.className)
        val chart = Robolectric.buildActivity(ShillongChart::class.java, intent).setup().get()
        val list = chart.findViewById<RecyclerView>(R.id.recycler_view)
        // Waits for the fetch; only today's result fills the list, not the one from 2000-01-05.
        TestServer.idleUntil { list.adapter!!.itemCount == 1 }
        assertEquals("SHILLONG TEER | " + LocalDate.now() + " | FR : 45 | SR : 12", TestServer.rows(list)[0])
        // A null item binds as a row with empty text.
        assertEquals("", TestServer.rows(RecyclerView(chart).apply { layoutManager = LinearLayoutManager(chart); adapter = ChartShillongAdapter(arrayListOf(null)) }).single())

        chart.edtStartDate.setText("")
        chart.findViewById<View>(R.id.btnSearch).performClick()
        // An empty start date is refused on its field, and the list keeps its one row.
        assertEquals("Enter Valid Date!!", chart.edtStartDate.error)
        assertEquals(1, list.adapter!!.itemCount)
    }

    @Test
    fun playNowOpensGameSelectWhoseButtonsOpenTheBetScreens() {
        row("Shillong Teer", "00:01", "11:58 PM").btnFrPlay.performClick()
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(GameSelect::class.java.name, intent.component!!.className)
        assertEquals("First Round", intent.getStringExtra("gameType"))
        assertEquals("11:58 PM", intent.getStringExtra("closeTime"))

        val screen = Robolectric.buildActivity(GameSelect::class.java, intent).setup()
        val select = screen.get()
        // One second of idle time lets the countdown tick at least once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("Shillong Teer (First Round)", select.tvGameName.text.toString())
        // The countdown shows hours, minutes and seconds.
        assertTrue(select.tvTime.text.matches(Regex("\\d\\d:\\d\\d:\\d\\d Sec")))
        // Each card opens its bet screen and passes on the game's name, round and close time.
        for ((button, screen) in listOf(select.cvNumber to ShillongSN::class.java, select.cvHousing to ShillongHE::class.java)) {
            button.performClick()
            val opened = shadowOf(select).nextStartedActivity
            assertEquals(screen.name, opened.component!!.className)
            assertEquals("Shillong Teer", opened.getStringExtra("gameName"))
            assertEquals("First Round", opened.getStringExtra("gameType"))
            assertEquals("11:58 PM", opened.getStringExtra("closeTime"))
        }
        screen.pause().stop().destroy()
        // After destroy, a day of idle time starts nothing, so the countdown stops with the
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(1))
        assertEquals(null, shadowOf(select).nextStartedActivity)
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "ko")
    fun englishTimesAreReadInAnyLanguage() {
        val row = row("Shillong Teer", "00:01", "11:58 PM")
        assertEquals("12:13 AM PLAY NOW", row.tvFrResultTime.text.toString() + " " + row.btnFrPlay.text)
        row.btnFrPlay.performClick()
        Robolectric.buildActivity(GameSelect::class.java, shadowOf(host).nextStartedActivity).setup()
    }

    @Test
    fun closedRoundRefusesAndAPastCloseReturnsHome() {
        // A close of "12:00 AM" has already passed, so the row refuses with a toast and starts
        // nothing.
        row("Juwai Teer", "00:00", "12:00 AM").btnFrPlay.performClick()
        assertEquals("Market Closed..", ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(host).nextStartedActivity)

        val intent = Intent(host, GameSelect::class.java).putExtra("gameName", "Juwai Teer")
            .putExtra("gameType", "First Round").putExtra("closeTime", "12:00 AM")
        val select = Robolectric.buildActivity(GameSelect::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // A GameSelect whose close has passed sends the user home and finishes.
        assertEquals(HomeActivity::class.java.name, shadowOf(select).nextStartedActivity.component!!.className)
        assertTrue(select.isFinishing)
    }
}
