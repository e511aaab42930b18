/*
 * Checks where the splash screen leads after its delay: registration when signed out, and home
 * when the stored "isLoggedIn" flag is "1".
 */
package com.apps.teerapp2026

import android.content.Context
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private fun openedAfterSplash(): String? {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Nothing may have started at 2.9 s, while something must have started by 3.1 s, which
        // bounds the splash delay between those two times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        return shadowOf(activity).nextStartedActivity?.component?.className
    }

    @Test
    fun opensRegisterWhenSignedOut() {
        assertEquals(RegisterActivity::class.java.name, openedAfterSplash())
    }

    @Test
    fun opensHomeWhenSignedIn() {
        // commit writes the flag synchronously, so the splash screen reads it when it is created.
        RuntimeEnvironment.getApplication().getSharedPreferences("myApp", Context.MODE_PRIVATE)
            .edit().putString("isLoggedIn", "1").commit()
        assertEquals(HomeActivity::class.java.name, openedAfterSplash())
    }
}
