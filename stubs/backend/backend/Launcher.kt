// The host's part for a run of the app: starts the backend stand-in on a loopback port (the system
// property backend.port, else any free one), points main.url at it and runs Splash under
// Robolectric, printing what each screen shows as the app goes from Splash to its next screen.
// The README's start command runs it; it is not part of the test suite.
package backend

import android.app.Activity
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.ns.onlinematka.screen.login.Splash
import com.squareup.picasso.PicassoProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class Launcher {
    @Test
    fun start() {
        val backend = StubBackend(System.getProperty("backend.port")?.toIntOrNull() ?: 0).start()
        System.setProperty("main.url", backend.baseUrl)
        println("Backend stand-in on ${backend.baseUrl}")
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "launcher")
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.ns.onlinematka.com.squareup.picasso")

        var screen: Activity = Robolectric.buildActivity(Splash::class.java).setup().get()
        show(screen)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val next = shadowOf(screen).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        screen = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        show(screen)
        backend.stop()
    }

    private fun show(activity: Activity) {
        println("== ${activity.javaClass.simpleName}")
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            when {
                v is EditText -> println("  [${v.hint ?: ""}] ${v.text}")
                v is TextView && v.text.isNotEmpty() -> println("  ${v.text}")
                v is ViewGroup -> (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
            }
        }
        walk(activity.window.decorView)
    }
}
