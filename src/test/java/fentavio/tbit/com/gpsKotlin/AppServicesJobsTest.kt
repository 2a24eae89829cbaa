/*
 * End-to-end checks of app services on Robolectric, built on AppTest's startApp, logIn and
 * waitUntil. They cover push alarms opening and filling the alarm dialog, permission denials and
 * the denied dialog, the EasyPermission activity round trip, DialogFactroy's button and back-key
 * handling, and RxJava errors reaching the crash reporter. Each test drives Android callbacks by
 * hand, such as permission results and resumes, in the order the system would deliver them.
 * buglyReports reads crash reports straight from the reporter's database files.
 */
package fentavio.tbit.com.gpsKotlin

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.CAMERA
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.sqlite.SQLiteDatabase
import android.media.AudioManager
import android.os.Vibrator
import android.provider.Settings
import android.support.v4.app.DialogFragment
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.tencent.bugly.crashreport.CrashReport
import fentavio.tbit.com.gpsKotlin.activity.LoginActivity
import fentavio.tbit.com.niftydiaolg.DialogFactroy
import fentavio.tbit.com.niftydiaolg.Effectstype
import fentavio.tbit.com.push.AlarmDialogActivity
import fentavio.tbit.com.push.MyFirebaseMessagingService
import io.reactivex.Observable
import java.io.File
import java.lang.management.ManagementFactory
import java.util.UUID
import me.dorvilia.easypermission.EasyPermission
import me.dorvilia.easypermission.PermissionActivity
import me.dorvilia.easypermission.callback.GrantCallback
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class AppServicesJobsTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    /** Firebase hands a notification push to the app's messaging service. */
    private fun push(body: String): Intent {
        // Builds the real service with a Firebase messaging intent that carries a notification
        // body, then runs onStartCommand once. The method returns the activity start that the push
        // caused, or null if none happened.
        Robolectric.buildService(MyFirebaseMessagingService::class.java, Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "sender").putExtra("gcm.notification.body", body)).create().startCommand(0, 1)
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun pushWhileMainRunsOpensAlarmDialogAndAppendsTheNext() {
        logIn("demo")
        val first = push("ABC-1001 vibration alarm")
        // With the main screen running, the first push must start AlarmDialogActivity.
        assertEquals(AlarmDialogActivity::class.java.name, first.component!!.className)
        val dialog = Robolectric.buildActivity(AlarmDialogActivity::class.java, first).setup()
        val text = dialog.get().findViewById<TextView>(R.id.text_message)
        assertEquals("ABC-1001 vibration alarm", text.text.toString())

        // the phone on vibrate: the next alarm vibrates, and goes to the open dialog (singleTask)
        (app.getSystemService(Context.AUDIO_SERVICE) as AudioManager).ringerMode = AudioManager.RINGER_MODE_VIBRATE
        // newIntent delivers the second push to the existing activity, as singleTask would; its
        // text is added on a new line below the first.
        dialog.newIntent(push("ABC-1002 low battery"))
        assertEquals("ABC-1001 vibration alarm\nABC-1002 low battery", text.text.toString())
        // Android reads a vibration pattern as wait, vibrate, wait, vibrate, so this is a 100 ms
        // pause and a 400 ms buzz, twice.
        assertArrayEquals(longArrayOf(100, 400, 100, 400),
                shadowOf(app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).pattern)
        // turning the phone keeps both alarms on the dialog
        dialog.recreate()
        assertEquals("ABC-1001 vibration alarm\nABC-1002 low battery",
                dialog.get().findViewById<TextView>(R.id.text_message).text.toString())
    }

    @Test
    fun deniedPermissionsShowTheDeniedDialog() {
        val login = startApp()
        val request = shadowOf(login).lastRequestedPermission
        // Denies every requested permission, one DENIED entry each, answering with the request's
        // own code.
        login.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        // the results come on the screen's next resume, once the system prompt has closed
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(login)
        // The denied dialog comes as a DialogFragment added later, so the test waits until the
        // fragment manager holds one.
        waitUntil { login.supportFragmentManager.fragments.isNotEmpty() }
        val denied = (login.supportFragmentManager.fragments[0] as DialogFragment).dialog
        // The expected text is the option header followed by each permission's label on its own
        // line, in this order.
        assertEquals(login.getString(R.string.permission_option) + listOf(R.string.permission_ACCESS_COARSE_LOCATION,
                R.string.permission_ACCESS_FINE_LOCATION, R.string.permission_UNKOWN, R.string.permission_READ_EXTERNAL_STORAGE,
                R.string.permission_WRITE_EXTERNAL_STORAGE).joinToString("") { "\n" + login.getString(it) },
                denied.findViewById<TextView>(R.id.tv_text).text.toString())
        denied.findViewById<View>(R.id.text_dialog_positive).performClick()
        // The positive button opens the app's details settings screen and shows the settings tip
        // as a toast.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(login).nextStartedActivity.action)
        assertEquals(login.getString(R.string.permission_setting_tip), ShadowToast.getTextOfLatestToast())

        // a screen's own request: the permission granted before it is listed as granted with the denial
        grantLoginPermissions()
        val screen = Robolectric.buildActivity(LoginActivity::class.java).also { opened.add(it) }.setup().get()
        var outcome: Pair<List<String>, List<String>>? = null
        // Fine location was granted just above. The test then answers with request code 110,
        // denying only CAMERA.
        screen.checkPermissions({}, { denied, granted -> outcome = denied.toList() to granted.toList() }, CAMERA, ACCESS_FINE_LOCATION)
        screen.onRequestPermissionsResult(110, arrayOf(CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen)
        // The denied callback gets CAMERA as denied and ACCESS_FINE_LOCATION as granted.
        assertEquals(listOf(CAMERA) to listOf(ACCESS_FINE_LOCATION), outcome)
    }

    @Test
    fun easyPermissionAsksOnEachPermissionScreen() {
        // EasyPermission is initialised with the application before checkPermissions, which starts
        // PermissionActivity.
        EasyPermission.initialize(app)
        var granted = 0
        repeat(2) {
            EasyPermission.checkPermissions(GrantCallback { granted++ }, null, CAMERA)
            // The test builds PermissionActivity from the intent that checkPermissions started.
            val screen = Robolectric.buildActivity(PermissionActivity::class.java, shadowOf(app).nextStartedActivity).setup()
            val request = shadowOf(screen.get()).lastRequestedPermission
            screen.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
            // After the result has cleared PermissionActivity's waiting flag, the resume makes it
            // finish.
            screen.pause().resume()
            assertTrue(screen.get().isFinishing)
        }
        // Both rounds granted, so onAllGranted ran once per round.
        assertEquals(2, granted)
    }

    @Test
    fun dialogFactroyDialogAnswersItsButtonsAndKeys() {
        val screen = startApp()
        val clicks = mutableListOf<String>()
        val listener = object : DialogFactroy.OnCustomeDialogClickListener {
            override fun onCancleClick() { clicks += "cancel" }
            override fun onConfirmClick() { clicks += "confirm" }
        }
        // Creates and shows a dialog through the factory, then takes the latest dialog Robolectric
        // recorded; outside is passed as the factory's boolean argument.
        fun show(outside: Boolean) = DialogFactroy.createDialog(screen, Effectstype.Shake, R.mipmap.ic_launcher, "Tip",
                "Leave?", "OK", "No", outside, listener).let { ShadowDialog.getLatestDialog() }
        // Finds a view in the dialog's window by its visible text; [0] throws if no view matches.
        fun button(d: android.app.Dialog, text: String) = ArrayList<View>()
                .also { d.window!!.decorView.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }[0]

        val dialog = show(false)
        assertTrue(dialog.isShowing)
        // the back key only reports a cancel while outside touches are off
        dialog.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(dialog.isShowing)
        button(dialog, "OK").performClick()
        assertFalse(dialog.isShowing)

        val outside = show(true)
        outside.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertFalse(outside.isShowing)
        // Exactly two callbacks were made: the first dialog's back key gave cancel before its OK
        // gave confirm, and the second dialog's back key closed it without a callback.
        assertEquals(listOf("cancel", "confirm"), clicks)
    }

    @Test
    fun rxErrorReachesTheCrashReporter() {
        assertEquals("YOUR_CRASH_APP_ID", CrashReport.getAppID())
        val error = IllegalStateException("lost in a chain " + UUID.randomUUID())
        // subscribe() without an error handler passes the error to RxJavaPlugins.onError. The
        // random UUID in the message tells this test's report apart from earlier ones.
        Observable.error<Int>(error).subscribe()
        waitUntil { buglyReports().any { it.contains(error.message!!) && it.contains("RxJavaPlugins.onError") } }
    }

    /**
     * The reports Bugly keeps until it can upload them. It is set up once a process, so its store is
     * in the data of the app it first met, maybe an earlier test's (Robolectric's temp folders).
     */
    private fun buglyReports(): List<String> {
        // Uses the JVM start time, so only temp folders modified since this process began are
        // searched.
        val since = ManagementFactory.getRuntimeMXBean().startTime
        // Each robolectric- folder's subfolders are treated as app data folders, and only those
        // that have databases/bugly_db_ are kept.
        return File(System.getProperty("java.io.tmpdir")).listFiles { f -> f.name.startsWith("robolectric-") && f.lastModified() >= since }
                .orEmpty().flatMap { it.listFiles().orEmpty().map { data -> File(data, "databases/bugly_db_") } }.filter { it.exists() }
                .flatMap { db ->
                    runCatching {
                        SQLiteDatabase.openDatabase(db.path, null, SQLiteDatabase.OPEN_READONLY).use {
                            it.rawQuery("select _dt from t_cr", null).use { c ->
                                generateSequence { if (c.moveToNext()) String(c.getBlob(0), Charsets.ISO_8859_1) else null }.toList()
                            }
                        }
                    }.getOrDefault(emptyList())
                }
    }
}
