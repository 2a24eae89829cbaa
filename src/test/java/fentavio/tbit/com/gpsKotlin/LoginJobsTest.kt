/*
 * Covers the login screen from a launcher start: openLogin grants the camera permission and starts
 * the app, then tests submit credentials and follow the started activities with next. serverCall
 * talks to the server over HTTP with the session cookie the app stored in SPUtils, so tests can
 * probe or end the session behind the app's back. The cases cover a good login and the car it
 * selects, a QR scan filling the account, a session ended on the server, logout, local empty-field
 * checks, server refusals and the remembered-account picker.
 */
package fentavio.tbit.com.gpsKotlin

import android.Manifest
import android.app.Activity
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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class LoginJobsTest : AppTest() {

    /** Opens the app from its launcher with the permissions it asks for already granted. */
    private fun openLogin(): LoginActivity {
        grantLoginPermissions(Manifest.permission.CAMERA)
        return startApp()
    }

    /** Calls the stand-in server directly with the cookie the app saved at login. */
    private fun serverCall(call: String): String {
        // The base URL comes from the gps.baseUrl system property, and call is appended as the
        // path.
        val conn = URL(System.getProperty("gps.baseUrl") + call).openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        // Only the part before the first semicolon is sent: the name=value pair, without
        // attributes such as Path.
        conn.setRequestProperty("Cookie", SPUtils.getInstance().getString(SpKey.LOGIN_COOKIE).substringBefore(";"))
        // Reading the stream sends the request; HttpURLConnection throws on statuses of 400 and
        // above.
        return conn.inputStream.reader().readText()
    }

    private fun waitToast(text: String) = waitUntil { ShadowToast.getTextOfLatestToast() == text }

    @Test
    fun goodLoginReachesMain() {
        val login = openLogin()
        login.submit("demo", "123456")
        next(login, MainActivity::class.java)
        // After demo logs in, the selected car and crowd both have id 1.
        assertEquals(1, Glob.curCarInfo.carId)
        assertEquals(1, Glob.curCrowdId)
    }

    @Test
    fun qrResultFillsTheAccountAndLogsIn() {
        val login = openLogin()
        login.click(R.id.b_scan)
        val request = shadowOf(login).nextStartedActivity
        // Robolectric does not launch started activities, so the scan request is replayed into a
        // ScanActivity built by hand.
        val scan = Robolectric.buildActivity(ScanActivity::class.java, request).setup().get()
        val light = scan.findViewById<TextView>(R.id.text_light)
        scan.click(R.id.flash_light_layout)
        // Tapping the flashlight row switches the label to the close action.
        assertEquals(scan.getString(R.string.close_flashlight), light.text)
        scan.findViewById<QRCodeView>(R.id.zxingview).setDecodedText("860001000003")
        waitUntil { scan.isFinishing }
        // The scan's result is handed back to the login screen by hand; it fills in the account
        // and logs in, and 860001000003 maps to car 3.
        shadowOf(login).receiveResult(request, shadowOf(scan).resultCode, shadowOf(scan).resultIntent)
        assertEquals("860001000003", login.findViewById<EditText>(R.id.ed_name).text.toString())
        next(login, MainActivity::class.java)
        assertEquals(3, Glob.curCarInfo.carId)
    }

    @Test
    fun callAfterServerEndedSessionLandsOnLogin() {
        val login = openLogin()
        login.submit("demo", "123456")
        val main = next(login, MainActivity::class.java)
        // The session ends on the server while the app still holds its cookie.
        assertTrue(serverCall("logout").contains("\"isSuccess\":true"))
        // a start-up call still in flight may already have landed on login; next passes over it
        val settings = next(main.click(R.id.ll_setting), SettingActivity::class.java)
        // Returning from settings with a cancelled result brings main back to the front, and the
        // test expects main's next refused call to send it to login.
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        next(main, LoginActivity::class.java)
    }

    @Test
    fun logoutFromMainEndsServerSession() {
        val login = openLogin()
        login.submit("demo", "123456")
        val main = next(login, MainActivity::class.java)
        main.click(R.id.tv_logout)
        next(main, LoginActivity::class.java)
        // Polls because the logout may reach the server after the screen has changed; the server
        // then asks for a fresh login.
        waitUntil { serverCall("getTeamCarData").contains("请先登录") }
    }

    @Test
    fun emptyFieldsAreRefusedBeforeAnyCall() {
        val login = openLogin()
        login.submit("", "123456")
        assertEquals(login.getString(R.string.account_nonnull), ShadowToast.getTextOfLatestToast())
        login.submit("demo", "")
        assertEquals(login.getString(R.string.password_nonnull), ShadowToast.getTextOfLatestToast())
        // No progress dialog is showing, meaning neither refusal started a request.
        assertNull(ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it is android.app.ProgressDialog })
    }

    @Test
    fun serverRefusalsStayOnLogin() {
        val login = openLogin()
        login.submit("demo", "654321")
        // A wrong password shows the server's own message.
        waitToast("账号或密码错误")
        login.submit("nocar", "123456")
        // An account without cars is refused with the app's own message.
        waitToast(login.getString(R.string.account_empty_car))
        // Neither refusal opens another screen.
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun rememberedAccountIsOfferedAfterRestart() {
        val login = openLogin()
        login.submit("solo", "123456")
        next(login, MainActivity::class.java)
        // A second launch in the same test offers the account saved by the first login.
        val again = openLogin()
        val name = again.findViewById<EditText>(R.id.ed_name)
        assertEquals("solo", name.text.toString())
        name.setText("")
        // The field is cleared first, so the later check shows that picking the row refills it.
        again.click(R.id.b_account_select)
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_name) != null }
        val row = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_name)
        assertEquals("solo", row.text.toString())
        (row.parent as View).performClick()
        assertEquals("solo", name.text.toString())
    }
}
