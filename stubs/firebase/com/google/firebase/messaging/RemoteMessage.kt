// Stand-in for Firebase's RemoteMessage: the data map and the notification's title and body.
package com.google.firebase.messaging

import android.os.Bundle

class RemoteMessage(val data: Map<String, String>, val notification: Notification?) {
    class Notification(val title: String?, val body: String?)

    companion object {
        const val TITLE = "notification.title"
        const val BODY = "notification.body"

        /** Reads a message from the extras the push server stand-in sends: notification keys, the rest as data. */
        fun from(extras: Bundle?): RemoteMessage {
            val data = extras?.keySet().orEmpty().filter { it != TITLE && it != BODY }
                .associateWith { extras!!.getString(it).orEmpty() }
            val notification = if (extras?.containsKey(TITLE) == true)
                Notification(extras.getString(TITLE), extras.getString(BODY)) else null
            return RemoteMessage(data, notification)
        }
    }
}
