package com.payu.otpassist

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import com.payu.otpassist.apis.StatusCheckTask
import com.payu.otpassist.apis.TxnStatusScheduler
import java.util.Timer

class CheckTxnStatusForegroundService : Service() {

    override fun onCreate() {
        super.onCreate()

        // Notification channels exist only from API 26; below that the notification built later
        // uses the builder's channel id with no channel to register.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = "CheckTxnStatusChannel"
            val channelName = "Transaction Status Check"
            val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW).apply {
                description = "Checking transaction status"
                setShowBadge(false)
            }
            val notificationManager = getSystemService(NotificationManager::class.java)
            notificationManager.createNotificationChannel(channel)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            "com.payu.otpassist.START_API_CALL" -> {
                // Start foreground notification

                val pendingIntent = PendingIntent.getActivity(
                    this, 0,
                    Intent(this, PayUOtpAssistActivity::class.java),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )


                // The channel id has to match the one registered in onCreate, or on API 26+ the
                // notification has no channel.
                val notification: Notification = NotificationCompat.Builder(this, "CheckTxnStatusChannel")
                    .setContentTitle(getString(R.string.payu_processing_your_payment))
                    .setContentText(getString(R.string.payu_please_wait))
                    .setSmallIcon(R.drawable.payu_otp_pay_u_logo)
                    .setContentIntent(pendingIntent)
                    .setOngoing(false)
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .build()
                // startForeground must follow soon after the service is started as a foreground
                // service, or the system stops it; id 1 is the id that stopForeground later
                // removes.
                startForeground(1, notification)

                try {
                    // Each START_API_CALL cancels the previous Timer before assigning a new one
                    // to the shared field. The first check runs after 10 s, then every 10 s.
                    TxnStatusScheduler.timer?.cancel()
                    TxnStatusScheduler.timer = Timer().apply {
                        scheduleAtFixedRate(StatusCheckTask(), 10000, 10000) // 10 seconds
                    }
                } catch (e: Exception) {
                    Log.e("chekTxnApi", " chekTxnApi Error calling API: ${e.message}")
                }


            }

            "com.payu.otpassist.STOP_SERVICE" -> {
                // Stop the service and remove foreground notification
                stopForeground(true)
                // Polling ends with the service; START_NOT_STICKY below keeps the system from
                // restarting it after a kill.
                TxnStatusScheduler.timer?.cancel()
                stopSelf()
            }
        }

        // Return START_NOT_STICKY to prevent the service from being restarted if killed by the system
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

}
