/*
 * Checks registration against a local server that starts with no seeded users. A sign-up opens
 * home and stores the user, while a second sign-up with the same mobile is refused. Field
 * validation flags only the first bad field, and the login link opens the login screen.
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
class RegisterActivityTest {
    /**
     * No user is seeded, so the first registration of any mobile number succeeds.
     */
    private val server = TestServer.start()

    @After
    fun stop() = server.stop()

    /**
     * Fills all three fields and clicks without waiting; validation errors are set synchronously.
     */
    private fun register(name: String, mobile: String, password: String): RegisterActivity {
        val activity = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        activity.etName.setText(name)
        activity.etMobile.setText(mobile)
        activity.etPassword.setText(password)
        activity.findViewById<View>(R.id.btnRegister).performClick()
        return activity
    }

    @Test
    fun signsUpThenRefusesTheSameMobile() {
        val activity = register("Asha", "9876543210", "1234")
        // Peeks so the following assertion can still pop the started intent.
        TestServer.idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals("9876543210", TestServer.prefs().getString("mobile", ""))
        assertEquals("1", TestServer.prefs().getString("isLoggedIn", ""))

        // Clears the stored sign-in and old toasts, so the second attempt starts signed out and
        // its wait sees only the new message.
        TestServer.prefs().edit().clear().commit()
        ShadowToast.reset()
        val again = register("Asha", "9876543210", "1234")
        TestServer.idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Mobile number already registered", ShadowToast.getTextOfLatestToast())
        // The refused registration must not open any screen.
        assertNull(shadowOf(again).nextStartedActivity)
    }

    @Test
    fun firstBadFieldGetsTheErrorAndLoginLinkOpensLogin() {
        // A name made of one letter between spaces is refused.
        assertEquals("Please Enter Valid Name", register(" A ", "9876543210", "1234").etName.error)
        val shortMobile = register("Asha", "98765", "1234")
        assertEquals("Please Enter Valid Mobile Number", shortMobile.etMobile.error)
        // Validation stops at the first bad field, so the valid name keeps no error.
        assertNull(shortMobile.etName.error)
        assertEquals("Please Enter Valid Password", register("Asha", "9876543210", "12").etPassword.error)

        // Reuses an already created activity just to click its login link.
        shortMobile.findViewById<View>(R.id.tvLogin).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(shortMobile).nextStartedActivity.component!!.className)
    }
}
