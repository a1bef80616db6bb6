// Stand-in for Firebase's push server. It delivers a message to this device when it is sent to the
// device's current token or to a topic the device subscribed to, and does the host's part as the
// device would: it starts the service that the manifest declares for MESSAGING_EVENT.
package backend

import android.app.Service
import android.content.Context
import android.content.Intent
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import org.robolectric.Robolectric

object PushServer {
    /** Sends a notification message; returns whether this device received it. */
    fun send(context: Context, to: String, title: String, body: String): Boolean {
        val messaging = FirebaseMessaging.getInstance()
        val delivered = if (to.startsWith("/topics/")) to.removePrefix("/topics/") in messaging.topics
                        else messaging.token.result == to
        if (!delivered) return false
        val intent = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.packageName)
            .putExtra(RemoteMessage.TITLE, title).putExtra(RemoteMessage.BODY, body)
        val service = context.packageManager.queryIntentServices(intent, 0).single().serviceInfo.name
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildService(Class.forName(service) as Class<Service>, intent).create().startCommand(0, 0)
        return true
    }
}
