/*
 * Checks that the manifest routes Firebase messaging intents to SellerFirebaseService, and that a
 * token refresh and a message each write one log line under its tag.
 */
package com.apps.teerapp2026

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SellerFirebaseServiceTest {
    @Test
    fun tokenAndMessageReachTheRegisteredService() {
        val app = RuntimeEnvironment.getApplication()
        val event = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName)
        // Resolving the messaging action proves the service is registered for it.
        assertEquals(SellerFirebaseService::class.java.name, app.packageManager.resolveService(event, 0)!!.serviceInfo.name)

        val token = Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "t-1")
        // Each delivery uses a new service instance with its own start id.
        Robolectric.buildService(SellerFirebaseService::class.java, token).create().startCommand(0, 1)
        Robolectric.buildService(SellerFirebaseService::class.java, event.putExtra("title", "Result out")).create().startCommand(0, 2)
        // The tag includes a trailing space, which matches the tag the logs are written under.
        val logs = ShadowLog.getLogsForTag("SellerFirebaseService ").map { it.msg }
        assertEquals(listOf("Refreshed token", "Message :: RemoteMessage{title=Result out}"), logs)
    }
}
