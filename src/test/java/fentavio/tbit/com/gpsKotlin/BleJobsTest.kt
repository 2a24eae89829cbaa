/*
 * Drives the Bluetooth positioning screen under Robolectric. Each test logs in from the launcher
 * and walks from the main screen through settings to the RSSI screen via openRssi. It then feeds
 * BLE advertisements or dialog clicks and polls the UI with waitUntil. Advertisements are built by
 * record from the SDK-encrypted machine number, so in the first test car 2's packet leaves the
 * shown mean untouched. Leaving the screen sends a device Bluetooth on or off command, and the
 * device's reply later appears as a toast that waitForReply polls for. A failed send leaves both
 * the screen and the switch as they were.
 */
package fentavio.tbit.com.gpsKotlin

import android.app.ProgressDialog
import android.bluetooth.BluetoothAdapter
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.widget.CompoundButton
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.norrerix.tbitblesdk.Bike.TbitBle
import com.norrerix.tbitblesdk.Bike.util.BikeUtil
import fentavio.tbit.com.gpsKotlin.activity.RssiActivity
import fentavio.tbit.com.gpsKotlin.activity.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class BleJobsTest : AppTest() {

    /** Logs in as [account] from the launcher, then main screen -> settings -> Bluetooth positioning. */
    private fun openRssi(account: String): RssiActivity {
        // Each hop hands the screen just clicked to next along with the expected class, so the
        // chain only works in this order.
        val settings = next(logIn(account, ::startApp).click(R.id.ll_setting), SettingActivity::class.java)
        return next(settings.click(R.id.include_bluetooth_positioning), RssiActivity::class.java)
    }

    private fun RssiActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun RssiActivity.bleSwitch() = findViewById<CompoundButton>(R.id.sw_ble)
    /**
     * Reads whichever alert dialog was built last, so it must be called after the dialog in
     * question has appeared.
     */
    private fun dialogMessage() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
    /** The device's reply to a command, fetched by the app 3 s after sending it. */
    private fun waitForReply(reply: String) = waitUntil { ShadowToast.getTextOfLatestToast() == reply }

    /** What the device with [machineNo] advertises: its id as the SDK encrypts it. */
    private fun record(machineNo: String) =
            byteArrayOf(2, 1, 6) + ConvertUtils.hexString2Bytes(BikeUtil.encryptStr(machineNo) + "F")

    @Test
    fun rssiFromTheDeviceShowsAsDistanceAndLeavingTurnsDeviceBleOff() {
        val rssi = openRssi("demo")
        // For account demo the switch turns on by itself once the device's BLE state is loaded,
        // while the RSSI label still shows its default.
        waitUntil { rssi.bleSwitch().isChecked }
        assertEquals(rssi.getString(R.string.rssi_default), rssi.text(R.id.tv_rssi))
        // car 1's device is heard at -79 and -59 (mean -69); car 2's louder one does not count
        TbitBle.advertise("00:11:22:33:44:55", -79, record("860001000001"))
        TbitBle.advertise("00:11:22:33:44:66", -40, record("860001000002"))
        TbitBle.advertise("00:11:22:33:44:55", -59, record("860001000001"))
        // The mean of car 1's two packets is (-79 + -59) / 2 = -69, which the screen is expected
        // to show as a distance formatted from 10^0.5 ≈ 3.162. Counting the -40 packet would
        // change both the mean and the distance.
        val expected = String.format(rssi.getString(R.string.ble_search_distance), Math.pow(10.0, 0.5))
        waitUntil { rssi.text(R.id.tv_distance) == expected }
        assertEquals(rssi.getString(R.string.title_rssi) + "-69", rssi.text(R.id.tv_rssi))

        // Back does not leave directly; it asks whether to switch the device's BLE off, and only
        // confirming finishes the screen and sends the command.
        rssi.onBackPressed()
        assertEquals(rssi.getString(R.string.should_close_device_ble), dialogMessage())
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { rssi.isFinishing }
        // The reply names car 1's plate and BLEKG=0, the off setting.
        waitForReply("ABC-1001 BLEKG=0 设置成功")
    }

    @Test
    fun bluetoothOffOnDeviceAndPhoneAsksToTurnItOn() {
        // a phone with BLE, its Bluetooth off
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        // Account solo's device starts with BLE off, so the screen asks to enable it instead of
        // turning the switch on.
        val rssi = openRssi("solo")
        // Both conditions are checked so that a hidden dialog, or one with another message, does
        // not end the wait.
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true &&
                dialogMessage() == rssi.getString(R.string.please_enable_device_ble) }
        assertFalse(rssi.bleSwitch().isChecked)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { rssi.bleSwitch().isChecked }
        // Confirming sends the device BLE-on command, and its send acknowledgement is toasted.
        assertEquals(rssi.getString(R.string.command_send_success), ShadowToast.getTextOfLatestToast())
        // then the phone's Bluetooth is asked for
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE,
                shadowOf(rssi).nextStartedActivityForResult.intent.action)
        // BLEKG=1 is the on setting, for solo's car XYZ-2001.
        waitForReply("XYZ-2001 BLEKG=1 设置成功")
    }

    @Test
    fun failedCommandKeepsTheScreenAndTheSwitch() {
        val rssi = openRssi("demo")
        waitUntil { rssi.bleSwitch().isChecked }
        // The platform goes away (the next test starts a fresh one)
        stopServer()
        rssi.onBackPressed()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The wait ends when the progress dialog shown for the command has been dismissed after
        // the request failed.
        waitUntil { ShadowDialog.getLatestDialog() is ProgressDialog && !ShadowDialog.getLatestDialog().isShowing }
        assertEquals("网络连接错误", ShadowToast.getTextOfLatestToast())
        // On failure the screen stays open and the switch keeps its state, so the user can try
        // again.
        assertFalse(rssi.isFinishing)
        assertTrue(rssi.bleSwitch().isChecked)
    }
}
