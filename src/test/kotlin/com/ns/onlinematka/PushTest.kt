/*
 * Checks how the app reacts to push messages sent with PushServer.send against the test backend
 * under Robolectric. Each test signs a user in, opens a screen with start, and sends a message
 * either to the isWithdraw topic or to this device's current messaging token. It then polls with
 * waitUntil until the screen changes. The title decides the reaction: "refresh" reloads the home
 * fragment and balance, "pincode" reloads the stored pin, and a title such as "Result declared"
 * posts a notification.
 */
package com.ns.onlinematka

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.widget.TextView
import backend.PushServer
import com.google.firebase.messaging.FirebaseMessaging
import com.ns.onlinematka.retroapi.ApiMain
import com.ns.onlinematka.screen.login.Mpin
import com.ns.onlinematka.screen.mainbid.MainScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class PushTest : AppTest() {
    @Test
    fun mainScreenHoldsTheWithdrawTopicWhileOpen() {
        signedIn()
        val controller = start<MainScreen>()
        assertTrue(PushServer.send(app, "/topics/isWithdraw", "Withdraw", "Approved"))
        // Taking MainScreen through pause, stop and destroy must end its hold on the topic, so the
        // same send afterwards is expected to return false.
        controller.pause().stop().destroy()
        assertFalse(PushServer.send(app, "/topics/isWithdraw", "Withdraw", "Approved"))
    }

    @Test
    fun refreshMessageReloadsHomeAndBalance() {
        signedIn()
        val controller = start<MainScreen>()
        val main = controller.get()
        // Waiting for 0.00 first means the later 250.00 can only come from a reload triggered by
        // the message.
        waitUntil("balance") { main.findViewById<TextView>(R.id.txt_current_balance)?.text == "0.00" }
        // Kept so the assertion below can prove the refresh replaced the home fragment instead of
        // reusing it.
        val home = main.supportFragmentManager.findFragmentById(R.id.content_frame)
        // The fund is credited straight through the API, so the screen stays stale until the
        // refresh message arrives.
        ApiMain.getClient.addFund("Bearer ${helper.auth}", "tx", 0, "250").execute()
        PushServer.send(app, FirebaseMessaging.getInstance().token.result, "refresh", "")
        waitUntil("fresh balance") { main.findViewById<TextView>(R.id.txt_current_balance)?.text == "250.00" }
        assertNotSame(home, main.supportFragmentManager.findFragmentById(R.id.content_frame))

        // One that comes while the app is in the background swaps the home screen as well.
        val shown = main.supportFragmentManager.findFragmentById(R.id.content_frame)
        // Pause and stop put the activity in the background. Inside backend.afterwards, the
        // message is sent and the looper is idled so it is handled while stopped, and only then is
        // the activity started and resumed.
        controller.pause().stop()
        backend.afterwards {
            PushServer.send(app, FirebaseMessaging.getInstance().token.result, "refresh", "")
            idle()
            controller.start().resume()
            idle()
        }
        waitUntil("balance again") { main.findViewById<TextView>(R.id.txt_current_balance)?.text == "250.00" }
        assertNotSame(shown, main.supportFragmentManager.findFragmentById(R.id.content_frame))
    }

    @Test
    fun pincodeMessageReloadsThePinOnMpin() {
        signedIn(pin = "9753")
        // The local pin is overwritten so the wait below passes only if the pincode message
        // fetches 9753 again.
        helper.userPin = "1111"
        start<Mpin>()
        PushServer.send(app, FirebaseMessaging.getInstance().token.result, "pincode", "")
        waitUntil("pin") { helper.userPin == "9753" }
    }

    @Test
    fun otherMessagesShowANotificationThatOpensMainScreen() {
        signedIn()
        PushServer.send(app, FirebaseMessaging.getInstance().token.result, "Result declared", "Day Market 128-1")
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single() fails if no notification or more than one was posted.
        val shown = shadowOf(manager).allNotifications.single()
        assertEquals("121", shown.channelId)
        assertEquals("Result declared", shown.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Day Market 128-1", shown.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(MainScreen::class.java.name, shadowOf(shown.contentIntent).savedIntent.component!!.className)
    }
}
