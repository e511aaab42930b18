/*
 * Starts CheckTxnStatusForegroundService with its start and stop intent actions. It checks the
 * foreground notification, its channel, the declared service type and the TxnStatusScheduler
 * timer. timerRuns schedules a no-op task: this works while the timer is alive and throws
 * IllegalStateException once the timer is cancelled, which is how the test sees the stop action
 * end the polling.
 */
package com.payu.otpassist

import android.app.*
import android.content.*
import android.content.pm.ServiceInfo
import com.payu.otpassist.apis.TxnStatusScheduler
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import java.util.TimerTask

@RunWith(RobolectricTestRunner::class)
class CheckTxnStatusForegroundServiceTest {
    @Test
    fun startPostsTheNotificationAndSchedulesTheCheckStopEndsBoth() {
        val service = Robolectric.buildService(CheckTxnStatusForegroundService::class.java).create().get()
        // Reads the service type declared for the service in the manifest.
        val info = service.packageManager.getServiceInfo(ComponentName(service, service.javaClass), 0)
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC, info.foregroundServiceType)
        val timerRuns = { TxnStatusScheduler.timer!!.schedule(object : TimerTask() { override fun run() {} }, 60_000) }

        // The start action returns START_NOT_STICKY and posts notification 1 on
        // CheckTxnStatusChannel, which is created with low importance.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(Intent("com.payu.otpassist.START_API_CALL"), 0, 1))
        val shadow = shadowOf(service)
        val notification = shadow.lastForegroundNotification
        assertEquals(listOf(1, "Processing your payment", "Please wait…", "CheckTxnStatusChannel"), listOf(shadow.lastForegroundNotificationId,
            notification.extras.getString("android.title"), notification.extras.getString("android.text"), notification.channelId))
        assertEquals(NotificationManager.IMPORTANCE_LOW, service.getSystemService(NotificationManager::class.java).getNotificationChannel("CheckTxnStatusChannel").importance)
        timerRuns()

        // The stop action removes the foreground notification, stops the service itself and
        // cancels the timer.
        service.onStartCommand(Intent("com.payu.otpassist.STOP_SERVICE"), 0, 2)
        assertTrue(shadow.isForegroundStopped && shadow.notificationShouldRemoved && shadow.isStoppedBySelf)
        assertThrows(IllegalStateException::class.java) { timerRuns() }
    }
}
