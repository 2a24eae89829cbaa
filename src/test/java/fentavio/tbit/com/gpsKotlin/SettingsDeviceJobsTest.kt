/*
 * Drives car 1's device settings screens with Robolectric and then checks what the server stored
 * through the service. Each test opens a screen through setting or next and waits with waitUntil
 * for the asynchronous load to appear. It then types and clicks, and asserts on toasts, on started
 * intents or on the server's state. A screen that returns a result is handed back with back, so
 * that its caller reloads.
 */
package fentavio.tbit.com.gpsKotlin

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import fentavio.norrerix.com.ui.custom.DropEditText
import fentavio.tbit.com.gpsKotlin.activity.MessageActivity
import fentavio.tbit.com.gpsKotlin.activity.SettingActivity
import fentavio.tbit.com.gpsKotlin.activity.SimActivity
import fentavio.tbit.com.gpsKotlin.activity.SleepSettingsActivity
import fentavio.tbit.com.gpsKotlin.activity.UploadFreqSettingActivity
import fentavio.tbit.com.gpsKotlin.activity.WakeUpActivity
import fentavio.tbit.com.gpsKotlin.adapter.wrapper.LoadMoreWrapper
import fentavio.tbit.com.gpsKotlin.mvp.persenter.WakeUpPresenter
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** Wake-up and SIM number, full sleep, upload interval and system messages, for car 1 (machine 860001000001). */
class SettingsDeviceJobsTest : SettingsScreens() {
    /**
     * Takes the next intent the app asked the system to start, or null if it asked for none. Each
     * call consumes one intent.
     */
    private fun started(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    /**
     * Reads car 1's parameters straight from the server by machine number, bypassing the screens.
     */
    private fun carParam() = service.getCarParam("860001000001").read().carParam!!

    /** Sets the SIM number through SimActivity, opened from the wake-up screen, which then reloads it. */
    private fun setSim(wake: WakeUpActivity, number: String) {
        // SimActivity must open with the number that the wake-up screen already shows.
        val sim = next(wake.click(R.id.btn_set_phone_number), SimActivity::class.java)
        assertEquals(wake.text(R.id.text_phone_number), sim.text(R.id.edit_phone_number))
        sim.type(R.id.edit_phone_number, number).click(R.id.btn_save)
        // Saving is asynchronous, and the screen finishes only once the server call has returned.
        // Only then can its result be handed back.
        waitUntil { sim.isFinishing }
        back(sim, wake)
        // The wake-up screen reloads on the returned result, so seeing the new number proves that
        // the reload happened.
        waitUntil { wake.text(R.id.text_phone_number) == number }
    }

    @Test
    fun wakeUpBySmsOrCallToTheNewSimNumber() {
        val wake = setting(R.id.include_wake_up_gps, WakeUpActivity::class.java)
        // The seeded SIM number for machine 860001000001 must be shown before anything is changed.
        waitUntil { wake.text(R.id.text_phone_number) == "0912000001" }
        setSim(wake, "0987654321")
        assertEquals("0987654321", service.getWakeUpInfo("860001000001").read().simNo)
        wake.click(R.id.ll_send_sms)
        // Sending the SMS starts an ACTION_SENDTO intent addressed to the saved number, with
        // WAKEUP# as the body.
        val sms = started()!!
        assertEquals(Intent.ACTION_SENDTO, sms.action)
        assertEquals("smsto:0987654321", sms.dataString)
        assertEquals("WAKEUP#", sms.getStringExtra("sms_body"))
        wake.click(R.id.ll_call)
        assertEquals("tel:0987654321", started()!!.dataString)
        // the kept info answers for its own machine only
        val sims = mutableListOf<String?>()
        // The presenter is built directly on the screen. The second lookup starts only after the
        // first has answered, so the two numbers reach the list in call order.
        WakeUpPresenter(wake).run {
            getWakeUpInfo("860001000001") { sims += it.simNo }
            waitUntil { sims.size == 1 }
            getWakeUpInfo("860001000002", true) { sims += it.simNo }
        }
        waitUntil { sims.size == 2 }
        assertEquals(listOf("0987654321", "0912000002"), sims)
    }

    @Test
    fun wakeUpWithoutSimNumberIsRefused() {
        val wake = setting(R.id.include_wake_up_gps, WakeUpActivity::class.java)
        waitUntil { wake.text(R.id.text_phone_number) == "0912000001" }
        // An empty number is also saved, so both buttons must refuse with a toast.
        setSim(wake, "")
        wake.click(R.id.ll_send_sms)
        assertEquals(string(R.string.phone_number_not_set), toast())
        wake.click(R.id.ll_call)
        assertEquals(string(R.string.phone_number_not_set), toast())
        // Neither refused action may leave a started intent behind.
        assertNull(started())
    }

    @Test
    fun fullSleepIsReadAndSent() {
        val sleep = setting(R.id.include_sleep_settings, SleepSettingsActivity::class.java)
        // the switch shows checked while full sleep is off (DSLEEP=0)
        waitUntil { sleep.checked(R.id.sw_full_sleep) }
        // One tap flips the switch and sends the command, and the server then reports full sleep
        // as on.
        sleep.click(R.id.ll_full_sleep)
        waitUntil { !sleep.checked(R.id.sw_full_sleep) }
        assertTrue(carParam().isFullSleep)
    }

    @Test
    fun uploadFreqIsReadAndSent() {
        val freq = setting(R.id.include_upLoad_frequency, UploadFreqSettingActivity::class.java)
        // The dropdown selects the preset that matches the loaded interval, here 30 seconds.
        waitUntil { freq.findViewById<DropEditText>(R.id.droped_upload_freq).selectKey == "30" + string(R.string.second) }
        // typed values are minutes
        freq.type(R.id.droped_upload_freq, "2").click(R.id.btn_set_upload_freq)
        waitToast(string(R.string.command_send_success))
        // The typed value of 2 minutes reaches the server as 120 seconds.
        assertEquals(120, carParam().freq)
    }

    @Test
    fun uploadFreqIsReadForADeviceWithNoPositionYet() {
        // Logs in as newcar, whose device has no position yet, and opens the hub without waiting
        // for one.
        val hub = next(logIn("newcar").click(R.id.ll_setting), SettingActivity::class.java)
        val freq = next(hub.click(R.id.include_upLoad_frequency), UploadFreqSettingActivity::class.java)
        // Even with no position, the screen still selects a preset, here 1 minute.
        waitUntil { freq.findViewById<DropEditText>(R.id.droped_upload_freq).selectKey == "1" + string(R.string.min) }
    }

    @Test
    fun uploadFreqOutOfLimitsIsRefused() {
        val hub = settings()
        // 45 s is no preset, so the screen shows it as 0 whole minutes
        service.sendCommand(1, 1, "FREQ", "45").read()
        val freq = next(hub.click(R.id.include_upLoad_frequency), UploadFreqSettingActivity::class.java)
        waitUntil { freq.text(R.id.droped_upload_freq) == "0" }
        freq.click(R.id.btn_set_upload_freq)
        // The zero and empty values are refused by local toasts. The oversized value is refused
        // only by the server.
        assertEquals(string(R.string.upload_freq_limit), toast())
        freq.type(R.id.droped_upload_freq, "").click(R.id.btn_set_upload_freq)
        assertEquals(string(R.string.upload_freq_nonnull), toast())
        // more than the device takes: the server's refusal is shown
        freq.type(R.id.droped_upload_freq, "99999").click(R.id.btn_set_upload_freq)
        waitToast("指令参数错误")
        // The refused request leaves the stored 45 seconds untouched.
        assertEquals(45, carParam().freq)
    }

    @Test
    fun uploadFreqAsksToWakeAnOfflineDevice() {
        val hub = settings()
        // GPRS 0 makes the screen prompt for a wake-up instead of showing the interval.
        service.sendCommand(1, 1, "GPRS", "0").read()
        val freq = next(hub.click(R.id.include_upLoad_frequency), UploadFreqSettingActivity::class.java)
        val prompt = string(R.string.please_call_awake_device)
        // The dialog appears asynchronously, so the test waits until the latest dialog is both
        // showing and carrying the wake prompt.
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.let { it.isShowing && "${shadowOf(it).message}" == prompt } == true }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the posted click handling, after which confirming has closed the screen.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(freq.isFinishing)
    }

    @Test
    fun messagesPageToTheLastAndAreMarkedRead() {
        val hub = settings()
        // Four unread messages are seeded before the list opens.
        assertEquals(4, service.getUnreadMessageCount().read())
        val messages = next(hub.click(R.id.include_system_message), MessageActivity::class.java)
        val list = messages.findViewById<RecyclerView>(R.id.rcv_message)
        val wrapper = list.adapter as LoadMoreWrapper<*>
        // first page: 10 of 12, newest first, with the load-more footer
        waitUntil { wrapper.itemCount == 11 }
        // Opening the list marks them read on the server.
        assertEquals(0, service.getUnreadMessageCount().read())
        // a page that failed to come is asked for again when the footer is bound again
        stopServer()
        val toasts = ShadowToast.shownToastCount()
        // Position 10 is the footer. Binding it asks for the second page, which fails while the
        // server is stopped and shows a toast.
        list.scrollToPosition(10)
        waitUntil { ShadowToast.shownToastCount() > toasts }
        startServer()
        // The retry is made only after logging in again on the restarted server.
        logIn()
        // the footer bound again (all rows fit on this screen, so by a change) loads the last page, which removes it
        wrapper.notifyDataSetChanged()
        // Idles the main looper in 50 ms steps while waiting, so that posted load-more work runs.
        // Twelve rows and no footer mean that the last page has arrived.
        waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); wrapper.itemCount == 12 && wrapper.loadMoreView == null }
        list.scrollToPosition(11)
        // A further second of idling with the last row in view must neither start another load nor
        // change the count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(12, wrapper.itemCount)
        assertFalse(messages.isFinishing)
    }
}
