package fentavio.tbit.com.gpsKotlin

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.bluetooth.BluetoothAdapter
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.norrerix.tbitblesdk.Bike.TbitBle
import com.norrerix.tbitblesdk.Bike.util.BikeUtil
import fentavio.tbit.com.gpsKotlin.activity.LoginActivity
import fentavio.tbit.com.gpsKotlin.activity.MainActivity
import fentavio.tbit.com.gpsKotlin.activity.RssiActivity
import fentavio.tbit.com.gpsKotlin.activity.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import platform.StandInServer

/** The app as a user reaches it, from the launcher. */
abstract class UserPathTest : AppTest() {
    fun startApp(): LoginActivity {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return next(Robolectric.buildActivity(Class.forName(launch.component!!.className)
                .asSubclass(Activity::class.java), launch).setup().get(), LoginActivity::class.java)
    }

    /** Logs in as [account], who granted the login screen's permissions before. */
    fun logIn(account: String): MainActivity {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val login = startApp()
        login.findViewById<EditText>(R.id.ed_name).setText(account)
        login.findViewById<EditText>(R.id.ed_password).setText("123456")
        login.findViewById<View>(R.id.b_login).performClick()
        return next(login, MainActivity::class.java)
    }
}

class BleJobsTest : UserPathTest() {

    /** Main screen -> settings -> Bluetooth positioning. */
    private fun openRssi(account: String): RssiActivity {
        val main = logIn(account)
        main.findViewById<View>(R.id.ll_setting).performClick()
        val settings = next(main, SettingActivity::class.java)
        settings.findViewById<View>(R.id.include_bluetooth_positioning).performClick()
        return next(settings, RssiActivity::class.java)
    }

    private fun RssiActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun RssiActivity.bleSwitch() = findViewById<CompoundButton>(R.id.sw_ble)
    private fun dialogMessage() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
    /** The device's reply to a command, fetched by the app 3 s after sending it. */
    private fun waitForReply(reply: String) = waitUntil { ShadowToast.getTextOfLatestToast() == reply }

    /** What the device with [machineNo] advertises: its id as the SDK encrypts it. */
    private fun record(machineNo: String) =
            byteArrayOf(2, 1, 6) + ConvertUtils.hexString2Bytes(BikeUtil.encryptStr(machineNo) + "F")

    @Test
    fun rssiFromTheDeviceShowsAsDistanceAndLeavingTurnsDeviceBleOff() {
        val rssi = openRssi("demo")
        waitUntil { rssi.bleSwitch().isChecked }
        assertEquals(rssi.getString(R.string.rssi_default), rssi.text(R.id.tv_rssi))
        // car 1's device is heard at -79 and -59 (mean -69); car 2's louder one does not count
        TbitBle.advertise("00:11:22:33:44:55", -79, record("860001000001"))
        TbitBle.advertise("00:11:22:33:44:66", -40, record("860001000002"))
        TbitBle.advertise("00:11:22:33:44:55", -59, record("860001000001"))
        val expected = String.format(rssi.getString(R.string.ble_search_distance), Math.pow(10.0, 0.5))
        waitUntil { rssi.text(R.id.tv_distance) == expected }
        assertEquals(rssi.getString(R.string.title_rssi) + "-69", rssi.text(R.id.tv_rssi))

        rssi.onBackPressed()
        assertEquals(rssi.getString(R.string.should_close_device_ble), dialogMessage())
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { rssi.isFinishing }
        waitForReply("ABC-1001 BLEKG=0 设置成功")
    }

    @Test
    fun bluetoothOffOnDeviceAndPhoneAsksToTurnItOn() {
        // a phone with BLE, its Bluetooth off
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        val rssi = openRssi("solo")
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertEquals(rssi.getString(R.string.please_enable_device_ble), dialogMessage())
        assertFalse(rssi.bleSwitch().isChecked)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { rssi.bleSwitch().isChecked }
        assertEquals(rssi.getString(R.string.command_send_success), ShadowToast.getTextOfLatestToast())
        // then the phone's Bluetooth is asked for
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE,
                shadowOf(rssi).nextStartedActivityForResult.intent.action)
        waitForReply("XYZ-2001 BLEKG=1 设置成功")
    }

    @Test
    fun failedCommandKeepsTheScreenAndTheSwitch() {
        val rssi = openRssi("demo")
        waitUntil { rssi.bleSwitch().isChecked }
        // The platform goes away (AppTest's server, reached by reflection; the next test starts a fresh one)
        (AppTest::class.java.getDeclaredField("server").apply { isAccessible = true }.get(null) as StandInServer).stop()
        rssi.onBackPressed()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { ShadowDialog.getLatestDialog() is ProgressDialog && !ShadowDialog.getLatestDialog().isShowing }
        assertEquals("网络连接错误", ShadowToast.getTextOfLatestToast())
        assertFalse(rssi.isFinishing)
        assertTrue(rssi.bleSwitch().isChecked)
    }
}
