// Stand-in for Firebase's messaging service: the MESSAGING_EVENT intent that the push server
// stand-in sends is read into a RemoteMessage and handed to onMessageReceived.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class FirebaseMessagingService : Service() {
    open fun onMessageReceived(remoteMessage: RemoteMessage) {}

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        onMessageReceived(RemoteMessage.from(intent?.extras))
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
