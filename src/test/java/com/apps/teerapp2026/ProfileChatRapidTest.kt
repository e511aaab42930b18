/*
 * Checks three simple screens: the profile filled from the server, the support page loaded into a
 * WebView, and the rapid game list. The server's seeded user also gets an email, which the profile
 * test reads back.
 */
package com.apps.teerapp2026

import android.webkit.WebView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProfileChatRapidTest {
    /**
     * Applies the usual user seed to this same JSON object, then adds an email to that first user.
     */
    private val server = TestServer.start {
        TestServer.user("9876543210", "1234")(this)
        getJSONArray("users").getJSONObject(0).put("email", "asha@mail.example")
    }

    @After
    fun stop() = server.stop()

    @Test
    fun profileShowsTheUser() {
        TestServer.signIn("9876543210")
        val activity = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        // The mobile field is the one awaited; the name and email are then read beside it.
        TestServer.idleUntil { activity.tvMobile!!.text.isNotEmpty() }
        assertEquals(listOf("Asha", "asha@mail.example", "9876543210"),
            listOf(activity.tvname!!.text, activity.tvEmail!!.text, activity.tvMobile!!.text).map { it.toString() })
    }

    @Test
    fun chatSupportLoadsItsPage() {
        val activity = Robolectric.buildActivity(ChatSupport::class.java).setup().get()
        val url = shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadedUrl
        // The URL itself is the failure message, so a mismatch shows what was actually loaded.
        assertTrue(url, url.startsWith("https://") && "/chat/" in url)
    }

    @Test
    fun rapidGameListsTheGames() {
        val activity = Robolectric.buildActivity(RapidGame::class.java).setup().get()
        // The adapter is only set once the list has arrived, so waiting for it means the rows can
        // be bound.
        TestServer.idleUntil { activity.rvMain.adapter != null }
        val adapter = activity.rvMain.adapter as GameDataAdapter
        // Binds each row by hand at view type 0 and reads only the game names.
        val names = (0 until adapter.itemCount).map { i ->
            adapter.createViewHolder(activity.rvMain, 0).also { adapter.bindViewHolder(it, i) }.tvGameName.text.toString()
        }
        assertEquals(listOf("Shillong Teer", "Khanapara Teer", "Juwai Teer"), names)
    }
}
