package fentavio.tbit.com.gpsKotlin

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.bingoogolapple.qrcode.core.QRCodeView
import com.blankj.utilcode.util.SPUtils
import fentavio.tbit.com.core.config.SpKey
import fentavio.tbit.com.gpsKotlin.activity.LoginActivity
import fentavio.tbit.com.gpsKotlin.activity.MainActivity
import fentavio.tbit.com.gpsKotlin.activity.ScanActivity
import fentavio.tbit.com.gpsKotlin.activity.SettingActivity
import fentavio.tbit.com.gpsKotlin.entity.Glob
import java.net.HttpURLConnection
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class LoginJobsTest : AppTest() {

    /** Opens the app from its launcher with the permissions it asks for already granted. */
    private fun openLogin(): LoginActivity {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(Class.forName(launch.component!!.className)
                .asSubclass(Activity::class.java), launch).setup().get()
        return next(splash, LoginActivity::class.java)
    }

    /** A tap; the looper then runs so ButterKnife's click debounce is lifted again. */
    private fun Activity.tap(id: Int) {
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun LoginActivity.submit(name: String, password: String) {
        findViewById<EditText>(R.id.ed_name).setText(name)
        findViewById<EditText>(R.id.ed_password).setText(password)
        tap(R.id.b_login)
    }

    private val mains = mutableListOf<ActivityController<MainActivity>>()

    /** Like next(), but keeps the main screen's controller so it is closed (and stops polling) after the test. */
    private fun reachMain(from: Activity): MainActivity {
        var intent: Intent? = null
        waitUntil { shadowOf(from).nextStartedActivity?.also { intent = it } != null }
        assertEquals(MainActivity::class.java.name, intent!!.component!!.className)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { mains += it }.get()
    }

    @After
    fun closeMain() = mains.forEach { it.pause().stop().destroy() }

    /** Calls the stand-in server directly with the cookie the app saved at login. */
    private fun serverCall(call: String): String {
        val conn = URL(System.getProperty("gps.baseUrl") + call).openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.setRequestProperty("Cookie", SPUtils.getInstance().getString(SpKey.LOGIN_COOKIE).substringBefore(";"))
        return conn.inputStream.reader().readText()
    }

    private fun waitToast(text: String) = waitUntil { ShadowToast.getTextOfLatestToast() == text }

    @Test
    fun goodLoginReachesMain() {
        val login = openLogin()
        login.submit("demo", "123456")
        reachMain(login)
        assertEquals(1, Glob.curCarInfo.carId)
        assertEquals(1, Glob.curCrowdId)
    }

    @Test
    fun qrResultFillsTheAccountAndLogsIn() {
        val login = openLogin()
        login.tap(R.id.b_scan)
        val request = shadowOf(login).nextStartedActivity
        val scan = Robolectric.buildActivity(ScanActivity::class.java, request).setup().get()
        val light = scan.findViewById<TextView>(R.id.text_light)
        scan.tap(R.id.flash_light_layout)
        assertEquals(scan.getString(R.string.close_flashlight), light.text)
        scan.findViewById<QRCodeView>(R.id.zxingview).setDecodedText("860001000003")
        waitUntil { scan.isFinishing }
        shadowOf(login).receiveResult(request, shadowOf(scan).resultCode, shadowOf(scan).resultIntent)
        assertEquals("860001000003", login.findViewById<EditText>(R.id.ed_name).text.toString())
        reachMain(login)
        assertEquals(3, Glob.curCarInfo.carId)
    }

    @Test
    fun callAfterServerEndedSessionLandsOnLogin() {
        val login = openLogin()
        login.submit("demo", "123456")
        val main = reachMain(login)
        assertTrue(serverCall("logout").contains("\"isSuccess\":true"))
        main.tap(R.id.ll_setting)
        val settings = shadowOf(main).nextStartedActivity
        assertEquals(SettingActivity::class.java.name, settings.component!!.className)
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null)
        next(main, LoginActivity::class.java)
    }

    @Test
    fun logoutFromMainEndsServerSession() {
        val login = openLogin()
        login.submit("demo", "123456")
        val main = reachMain(login)
        main.tap(R.id.tv_logout)
        next(main, LoginActivity::class.java)
        waitUntil { serverCall("getTeamCarData").contains("请先登录") }
    }

    @Test
    fun emptyFieldsAreRefusedBeforeAnyCall() {
        val login = openLogin()
        login.submit("", "123456")
        assertEquals(login.getString(R.string.account_nonnull), ShadowToast.getTextOfLatestToast())
        login.submit("demo", "")
        assertEquals(login.getString(R.string.password_nonnull), ShadowToast.getTextOfLatestToast())
        assertNull(ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it is android.app.ProgressDialog })
    }

    @Test
    fun serverRefusalsStayOnLogin() {
        val login = openLogin()
        login.submit("demo", "654321")
        waitToast("账号或密码错误")
        login.submit("nocar", "123456")
        waitToast(login.getString(R.string.account_empty_car))
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun rememberedAccountIsOfferedAfterRestart() {
        val login = openLogin()
        login.submit("solo", "123456")
        reachMain(login)
        val again = openLogin()
        val name = again.findViewById<EditText>(R.id.ed_name)
        assertEquals("solo", name.text.toString())
        name.setText("")
        again.tap(R.id.b_account_select)
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_name) != null }
        val row = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_name)
        assertEquals("solo", row.text.toString())
        (row.parent as View).performClick()
        assertEquals("solo", name.text.toString())
    }
}
