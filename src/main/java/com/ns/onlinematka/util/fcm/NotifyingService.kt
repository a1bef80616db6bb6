/*
 * Receives Firebase Cloud Messaging pushes and turns each one into either an in-app local
 * broadcast or a system notification. onCreate must run first, because it sets up the notification
 * manager that sendNotification relies on. onMessageReceived takes the title and body from the
 * data payload when it has any entries, and otherwise from the notification payload. The titles
 * "refresh" and "pincode" act as control signals and become local broadcasts, while any other
 * title is posted as a notification that opens MainScreen. The companion functions join or leave
 * the "isWithdraw" topic and only log the outcome.
 */
package com.ns.onlinematka.util.fcm

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.ns.onlinematka.R
import com.ns.onlinematka.screen.login.Mpin
import com.ns.onlinematka.screen.mainbid.MainScreen
import com.ns.onlinematka.util.PreferenceHelper
import java.util.Random

class NotifyingService : FirebaseMessagingService() {
    private val TAG = "NotifyingService"
    /**
     * The same ID must be used for channel creation and the builder, or notifications on Android
     * 8+ have no channel.
     */
    private val NOTIFICATION_CHANNEL_ID = "121"
    private lateinit var notificationManager: NotificationManager
    private lateinit var helper: PreferenceHelper

    companion object{
        /**
         * The call is asynchronous and returns at once; its result reaches only the log.
         */
        fun subscribeTopic(){
            FirebaseMessaging.getInstance().subscribeToTopic("isWithdraw")
                .addOnSuccessListener {
                    Log.d("NotifyingService","Subscribed")
                }
                .addOnFailureListener {
                    Log.d("NotifyingService","Fail")
                }
        }
        /**
         * A failure logs the same "Fail" text as subscribeTopic, so the log alone cannot tell
         * which call failed.
         */
        fun unsubscribeTopic(){
            FirebaseMessaging.getInstance().unsubscribeFromTopic("isWithdraw")
                .addOnSuccessListener {
                    Log.d("NotifyingService","unSubscribed")
                }
                .addOnFailureListener {
                    Log.d("NotifyingService","Fail")
                }
        }
    }

    override fun onCreate() {
        super.onCreate()
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        helper = PreferenceHelper(this)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(TAG, "Bundle data: " + remoteMessage.data)
        Log.d(TAG, "Notification data: " + remoteMessage.notification)

        // If both payloads are present, the data payload wins and the notification payload is
        // ignored; missing "title" or "body" keys pass on as null.
        if (!remoteMessage.data.isEmpty()) {
            sendNotification(remoteMessage.data["title"], remoteMessage.data["body"])
        } else if (remoteMessage.notification != null) {
            sendNotification(remoteMessage.notification!!.title, remoteMessage.notification!!.body)
        }
    }

    private fun sendNotification(title: String?, body: String?) {
        Log.e(TAG, "sendNotification:  $title")

        // The match is exact and case-sensitive; a null title falls through to the normal
        // notification path.
        if (title == "refresh") {
            val intent = Intent(applicationContext, MainScreen::class.java).apply {
                action = "REFRESH_BALANCE"
            }
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
            return
        }
        if (title == "pincode") {
            val intent = Intent(applicationContext, Mpin::class.java).apply {
                action = "CHANGE_PIN"
            }
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
            return
        }
        // With CLEAR_TOP and SINGLE_TOP, an existing MainScreen on top is reused through
        // onNewIntent rather than recreated.
        val intent = Intent(applicationContext, MainScreen::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }

        val alarmSound =
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        Log.e(TAG, "sendNotification:  " + alarmSound)
        // With request code 0 and FLAG_UPDATE_CURRENT, all notifications share one PendingIntent
        // that is updated in place.
        val pendingIntent =
            PendingIntent.getActivity(this,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        // Channels exist only from API 26; calling this again with the same ID does not override
        // settings the user changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val chan =
                NotificationChannel(NOTIFICATION_CHANNEL_ID, resources.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH)
            chan.description = "Notifiation"
            chan.enableLights(true)
            // The pattern waits 0 ms, vibrates 1000 ms, pauses 500 ms and vibrates 1000 ms again.
            chan.vibrationPattern = longArrayOf(0, 1000, 500, 1000)
            chan.setLightColor(getColor(R.color.colorAccent))
            chan.enableVibration(true)
            notificationManager.createNotificationChannel(chan)
        }
        val notificationBuilder: NotificationCompat.Builder =
            NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)

        // On API 26+, the channel's importance and vibration govern, so the sound and priority set
        // here take effect mainly on older versions.
        notificationBuilder.setSmallIcon(R.drawable.ic_notifications)  //a resource for your custom small icon
            .setContentTitle(title)//the "title" value you sent in your notification
            .setAutoCancel(true) //dismisses the notification on click
            .setOngoing(false)
            .setContentText(body)
            .setSound(alarmSound)
            .setColor(resources.getColor(R.color.colorAccent))
            .setContentIntent(pendingIntent).priority =
            Notification.PRIORITY_MAX
        // The id falls in 0..999; a new notification with an id already shown replaces the earlier
        // one.
        val notificationId =
            Random(System.currentTimeMillis()).nextInt(1000) //random id for each notification
        notificationManager.notify(
            notificationId,
            notificationBuilder.build()
        )
        // build() runs a second time here only to produce log output.
        Log.e(TAG, "sendNotification:  ${notificationBuilder.build()}")
    }

}
