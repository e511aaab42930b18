/*
 * Handles Firebase Cloud Messaging callbacks. A refreshed token is logged and passed to
 * sendRegistrationToServer, whose body is empty. An incoming message is only logged, using its
 * default string form.
 */
package com.apps.teerapp2026

import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class SellerFirebaseService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.i("SellerFirebaseService ", "Refreshed token")
        sendRegistrationToServer(token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        Log.i("SellerFirebaseService ", "Message :: $message")
    }
    private fun sendRegistrationToServer(token: String) {
    }
}
