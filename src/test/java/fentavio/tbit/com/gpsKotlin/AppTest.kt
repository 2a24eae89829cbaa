package fentavio.tbit.com.gpsKotlin

import android.app.Activity
import android.os.Looper
import java.net.URI
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import platform.StandInServer

/**
 * The app as the manifest starts it, on Robolectric, against a stand-in server started afresh from its
 * seed for each test (on one port: HttpModule reads BASE_URL once).
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        private var server: StandInServer? = null
        private var port = 0
    }

    private val opened = mutableListOf<ActivityController<out Activity>>()

    /** Closes what the test opened, so no screen keeps polling into the next test. */
    @After
    fun closeActivities() {
        opened.asReversed().forEach { runCatching { it.pause().stop().destroy() } }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Before
    fun startServer() {
        server?.stop()
        val started = StandInServer.start(port)
        port = URI(started.baseUrl()).port
        System.setProperty("gps.baseUrl", started.baseUrl())
        server = started
    }

    /** Runs the main looper until [done] holds, while the app's background threads work. */
    fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Waits for [from] to start an activity, then creates that activity from the intent it sent. */
    fun <T : Activity> next(from: Activity, type: Class<T>): T {
        var intent: android.content.Intent? = null
        waitUntil { shadowOf(from).nextStartedActivity?.also { intent = it } != null }
        check(intent!!.component!!.className == type.name) { "started ${intent!!.component}" }
        return Robolectric.buildActivity(type, intent).also { opened.add(it) }.setup().get()
    }
}
