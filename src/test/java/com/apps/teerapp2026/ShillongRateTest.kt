/*
 * Checks that the home screen's rate button and its drawer item both open the rates screen, and
 * that the rates screen lists each game's rate once the server answers.
 */
package com.apps.teerapp2026

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShillongRateTest {
    private val server = TestServer.start(TestServer.user("9876543210", "1234"))

    @After
    fun stop() = server.stop()

    @Test
    fun homeOpensTheRatesWhichListEachGamesRate() {
        TestServer.signIn("9876543210")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The button and the drawer item each start ShillongRate, and the drain afterwards counts
        // both starts.
        home.findViewById<View>(R.id.btnRate).performClick()
        home.findViewById<NavigationView>(R.id.navmenu).menu.performIdentifierAction(R.id.gameRate, 0)
        val opened = generateSequence { shadowOf(home).nextStartedActivity }.map { it.component?.className }.toList()
        assertEquals(2, opened.count { it == ShillongRate::class.java.name })

        val rates = Robolectric.buildActivity(ShillongRate::class.java).setup().get()
        val list = rates.findViewById<RecyclerView>(R.id.recycler_view)
        // Four rows arrive once the rates have loaded from the server.
        TestServer.idleUntil { list.adapter!!.itemCount == 4 }
        // Each row shows its visible texts joined by " | "; hidden views are skipped.
        assertEquals(listOf("Single | 80", "Housing | 9", "Ending | 9", "Khanapara Teer Single | 75"), TestServer.rows(list))
    }
}
