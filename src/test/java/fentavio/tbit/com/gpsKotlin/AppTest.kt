package fentavio.tbit.com.gpsKotlin

import android.Manifest.permission.*
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import fentavio.tbit.com.gpsKotlin.activity.LoginActivity
import fentavio.tbit.com.gpsKotlin.activity.MainActivity
import fentavio.tbit.com.gpsKotlin.activity.SettingActivity
import io.reactivex.schedulers.Schedulers
import java.net.URI
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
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
        /**
         * Kept in the companion so one test can stop the server the previous test started.
         */
        private var server: StandInServer? = null
        private var port = 0
    }

    protected val opened = mutableListOf<ActivityController<out Activity>>()

    /**
     * Closes what the test opened and restarts RxJava's schedulers, so no screen's timer or poll
     * reaches into the next test (and its fresh server).
     */
    @After
    fun closeActivities() {
        // The newest screens close first. runCatching covers a screen the test already closed.
        opened.asReversed().forEach { runCatching { it.pause().stop().destroy() } }
        // Runs what the teardown posted before RxJava's schedulers restart.
        shadowOf(Looper.getMainLooper()).idle()
        Schedulers.shutdown()
        Schedulers.start()
    }

    @Before
    fun startServer() {
        // The previous server is stopped first, because the new one binds the same port.
        server?.stop()
        val started = StandInServer.start(port)
        // Later tests reuse this port, since the app keeps the base URL it read first.
        port = URI(started.baseUrl()).port
        System.setProperty("gps.baseUrl", started.baseUrl())
        server = started
    }

    /** Stops the stand-in server (the next test starts a fresh one). */
    protected fun stopServer() = server!!.stop()

    /** Runs the main looper until [done] holds, while the app's background threads work. */
    fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            // Throws IllegalStateException("timed out") rather than hanging the run.
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            // The pause lets background threads progress between looper passes.
            Thread.sleep(20)
        }
    }

    /** Waits for [from] to start [type], passing over other starts (a previous test's screens, left running, meet the
     * fresh server logged out), then creates that activity from the intent it sent. */
    fun <T : Activity> next(from: Activity, type: Class<T>): T {
        var intent: Intent? = null
        // Starts that do not match are taken off the queue and dropped.
        waitUntil { shadowOf(from).nextStartedActivity?.takeIf { it.component?.className == type.name }?.also { intent = it } != null }
        // Recorded in opened so closeActivities tears it down.
        return Robolectric.buildActivity(type, intent).also { opened.add(it) }.setup().get()
    }

    /** A tap; the looper then runs what it posted (ButterKnife's tap debounce re-arms by a post). */
    fun click(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
    fun <A : Activity> A.click(id: Int) = apply { click(findViewById<View>(id)) }

    /** Grants the permissions the login screen asks for (and [more]). */
    fun grantLoginPermissions(vararg more: String) = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, READ_PHONE_STATE, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, *more)

    /** Starts the app from the manifest's launcher activity, as Android does, up to the login screen. */
    fun startApp(): LoginActivity {
        val app = RuntimeEnvironment.getApplication()
        // Fails here if the manifest declares no launcher activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val launcher = Class.forName(launch.component!!.className).asSubclass(Activity::class.java)
        return next(Robolectric.buildActivity(launcher, launch).setup().get(), LoginActivity::class.java)
    }

    fun LoginActivity.submit(name: String, password: String) {
        findViewById<EditText>(R.id.ed_name).setText(name)
        findViewById<EditText>(R.id.ed_password).setText(password)
        click(R.id.b_login)
    }

    /** Logs in as [account]/123456, the login screen's permissions granted, and waits for the main screen. */
    fun logIn(account: String = "demo", login: () -> LoginActivity =
            { Robolectric.buildActivity(LoginActivity::class.java).also { opened.add(it) }.setup().get() }): MainActivity {
        // Granted before the screen is created, so no permission prompt interrupts the login.
        grantLoginPermissions()
        val screen = login()
        screen.submit(account, "123456")
        return next(screen, MainActivity::class.java)
    }

    /** Logs in as demo and opens the settings from the main screen. */
    fun settings(): SettingActivity = next(logIn().click(R.id.ll_setting), SettingActivity::class.java)
}
