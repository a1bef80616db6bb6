package com.ns.onlinematka

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import backend.StubBackend
import com.google.android.material.navigation.NavigationView
import com.ns.onlinematka.retroapi.ApiMain
import com.ns.onlinematka.screen.mainbid.MainScreen
import com.ns.onlinematka.util.PreferenceHelper
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Runs the app under Robolectric against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        /** The last SMS the stand-in sent to each phone. */
        val inbox = mutableMapOf<String, String>()
        val backend: StubBackend by lazy {
            StubBackend(sms = { phone, text -> inbox[phone] = text }).start().also { System.setProperty("main.url", it.baseUrl) }
        }
        private var phones = 9100000000L
    }

    val app get() = RuntimeEnvironment.getApplication()

    /**
     * The host's part: a device has an ANDROID_ID and installs the manifest's providers; Robolectric
     * does neither by itself. A new process also starts with no snackbar queued from before.
     */
    @Before
    fun device() {
        backend.outage = null
        resetSnackbars()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.ns.onlinematka.com.squareup.picasso")
    }
    val helper get() = PreferenceHelper(app)

    /** Runs the main looper, with time passing, until the condition holds or the stand-in had time to answer. */
    fun waitUntil(what: String = "condition", cond: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (cond()) return
            Thread.sleep(10)
        }
        assertTrue("timed out waiting for $what", cond())
    }

    /** What every screen shows for a reply that carries no body, as a gateway's 404 or 502. */
    val serverError get() = app.getString(R.string.internal_server_msg)

    fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** What the stand-in holds for the user with that token. */
    fun userOf(token: String = helper.auth!!) = ApiMain.getClient.dashboard("Bearer $token").execute().body()!!.data!!.result!!

    fun balanceOf(token: String) = userOf(token).availableBalance

    /** Picks a drawer item, as a tap on it does. */
    fun MainScreen.nav(item: Int) {
        onNavigationItemSelected(findViewById<NavigationView>(R.id.nav_view).menu.findItem(item))
        idle()
    }

    fun otp(phone: String) = inbox.getValue(phone).takeLast(4)

    fun newPhone() = (++phones).toString()

    /** A user registered with the stand-in and signed in on the device, holding that balance. */
    fun signedIn(balance: Int = 0, pin: String = "1234"): String {
        backend
        val phone = newPhone()
        val user = ApiMain.getClient.register("user$phone", phone, "", pin, "secret", "t", "d").execute().body()!!.data!!.userDetails!!
        if (balance > 0) ApiMain.getClient.addFund("Bearer ${user.token}", "tx", 0, "$balance").execute()
        helper.isLogin = true
        helper.auth = user.token
        helper.userPin = pin
        helper.name = user.username
        helper.phone = phone
        helper.balance = "$balance"
        helper.isBetting = "yes"
        helper.isTransfer = "yes"
        helper.isNotifyStatus = "1"
        helper.isAppLaunched = true
        return phone
    }

    inline fun <reified T : Activity> start(intent: Intent? = null): ActivityController<T> =
        backend.afterwards { Robolectric.buildActivity(T::class.java, intent).setup() }

    /** The next activity this one started, with the class expected. */
    inline fun <reified T : Activity> next(from: Activity): Intent {
        val intent = shadowOf(from).nextStartedActivity
        assertTrue("expected ${T::class.java.simpleName}, got ${intent?.component}", intent?.component?.className == T::class.java.name)
        return intent
    }

    /**
     * The text of the snackbar on the screen, which is then swiped away, so that the next one shows
     * without waiting for this one to leave.
     */
    fun snack(activity: Activity): String? {
        repeat(12) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            val text = views(activity.window.decorView).filterIsInstance<TextView>()
                .lastOrNull { it.id == com.google.android.material.R.id.snackbar_text } ?: return@repeat
            val bar = text.parent.parent as View
            (bar.parent as ViewGroup).removeView(bar)
            resetSnackbars()
            return text.text.toString()
        }
        return null
    }

    private fun resetSnackbars() = Class.forName("com.google.android.material.snackbar.SnackbarManager")
        .getDeclaredField("snackbarManager").apply { isAccessible = true }.set(null, null)

    private fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()

    /** The newest AlertDialog still showing. */
    fun alert(): AlertDialog? = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { it.isShowing }

    /** The view of that row, laid out as on a phone's screen. */
    fun RecyclerView.row(i: Int): View {
        scrollToPosition(i)
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** Drags the list up with a finger until it has settled at its end. */
    fun RecyclerView.scrollToEnd() {
        repeat(5) {
            idle(1)
            val (x, y) = width / 2f to height - 10f
            var t = android.os.SystemClock.uptimeMillis()
            dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
            for (step in 1..10) dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, x, y - step * (height / 12f), 0))
            dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, 10f, 0))
        }
        idle(1)
    }

    /** A pull on the list: the spinner shows and the screen's refresh listener runs. */
    fun SwipeRefreshLayout.pull() {
        isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(this) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)
}
