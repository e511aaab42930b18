/*
 * Checks the login screen against a local server with one seeded user. It covers a successful
 * sign-in and what gets stored, a rejected password, local mobile-number validation, and the
 * messages shown when no server answers.
 */
package com.apps.teerapp2026

import android.view.View
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    private val server = TestServer.start(TestServer.user("9876543210", "1234"))

    @After
    fun stop() = server.stop()

    /**
     * Only fills the fields and clicks; the caller waits for whatever result it needs.
     */
    private fun login(mobile: String, password: String): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.etMobile.setText(mobile)
        activity.etPassword.setText(password)
        activity.findViewById<View>(R.id.btnLogin).performClick()
        return activity
    }

    @Test
    fun signsInAndStoresTheUser() {
        val activity = login("9876543210", "1234")
        // Peeks rather than pops, so that the next line can still take the started intent.
        TestServer.idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        val prefs = TestServer.prefs()
        assertEquals("Asha", prefs.getString("name", ""))
        assertEquals("1", prefs.getString("status", ""))
        // The admin number is not part of the seeded user, so it comes from the server's shipped
        // data.
        assertEquals("9000000001", prefs.getString("admin_wp", ""))
    }

    @Test
    fun wrongPasswordStaysWithTheServersMessage() {
        val activity = login("9876543210", "9999")
        TestServer.idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Invalid mobile number or password", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals("", TestServer.prefs().getString("isLoggedIn", ""))
        // A five-digit number is rejected on the device, so the error is set at once without any
        // request.
        assertEquals("Please Enter Valid Mobile Number", login("12345", "1234").etMobile.error)
        // With no server, the login (and the admin contacts' fetch) say so.
        server.stop()
        // Counts the toasts shown so far, so that only new ones are awaited.
        val shown = ShadowToast.shownToastCount()
        login("9876543210", "1234")
        // Exactly two new toasts are expected, one for each failed request.
        TestServer.idleUntil { ShadowToast.shownToastCount() == shown + 2 }
    }
}
