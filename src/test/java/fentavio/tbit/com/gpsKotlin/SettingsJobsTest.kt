/*
 * Provides a shared base for the settings tests, plus the hub, group, share, alarm and password
 * tests. SettingsScreens wraps the recurring steps: opening a hub row, handing a finished screen's
 * result back, typing, reading text and switch states, blocking on a service call, and reading the
 * latest toast. SettingsJobsTest acts through the screens and then checks the server's copy
 * through HttpModule.bikeService. Tests that restart the server log in again before the next
 * request.
 */
package fentavio.tbit.com.gpsKotlin

import android.app.Activity
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SwitchCompat
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.google.firebase.iid.FirebaseInstanceId
import com.norrerix.networkframework.network.HttpModule
import fentavio.tbit.com.core.config.SpKey
import fentavio.tbit.com.gpsKotlin.activity.*
import fentavio.tbit.com.gpsKotlin.entity.Glob
import fentavio.tbit.com.network.UResponse
import fentavio.tbit.com.network.utils.requestNetwork
import io.reactivex.Observable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Logs in as demo/123456 (car 1 "ABC-1001", crowd "Family" with Dad and Mom) and opens the settings screens as the app does. */
abstract class SettingsScreens : AppTest() {
    /**
     * A getter, so every use reads HttpModule's current service.
     */
    protected val service get() = HttpModule.bikeService

    /** Also lets ButterKnife's click debouncer (a static flag, re-armed by a posted runnable) re-arm before the screens close. */
    @After
    fun closeScreens() = shadowOf(Looper.getMainLooper()).idle()

    /** Opens the settings row [row] as the user does. */
    protected fun <T : Activity> setting(row: Int, type: Class<T>) = next(settings().click(row), type)

    /** Hands [from]'s result back to the screen that started it, as Android does when it finishes. */
    protected fun back(from: Activity, to: Activity) {
        // A result is only delivered once a screen has finished. A screen that is still open fails
        // here rather than handing back a result it has not set.
        assertTrue(from.isFinishing)
        // Replays the result using from's own starting intent as the request, together with the
        // result code and data that from set. The receiving activity then gets it as an activity
        // result.
        shadowOf(to).receiveResult(from.intent, shadowOf(from).resultCode, shadowOf(from).resultIntent)
    }

    /**
     * Returns the activity itself, so that typing and clicks can be chained.
     */
    protected fun <A : Activity> A.type(id: Int, text: String) = apply { findViewById<EditText>(id).setText(text) }
    protected fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    protected fun Activity.checked(id: Int) = findViewById<SwitchCompat>(id).isChecked
    /**
     * Blocks the test thread until requestNetwork emits its first value, so the server's answer
     * can be asserted directly. An error is thrown into the test instead.
     */
    protected fun <T> Observable<UResponse<T>>.read() = requestNetwork().blockingFirst()
    /**
     * Returns null while no toast has been shown.
     */
    protected fun toast() = ShadowToast.getTextOfLatestToast()?.toString()
    protected fun string(id: Int) = RuntimeEnvironment.getApplication().getString(id)
    /**
     * Waits rather than reading at once, because toasts driven by server answers appear after the
     * click has returned.
     */
    protected fun waitToast(text: String) = waitUntil { toast() == text }
}

/** The settings hub, groups, share name, alarm switches and password. */
class SettingsJobsTest : SettingsScreens() {
    // ---- settings hub ----

    @Test
    fun hubShowsBatteryAndOpensEachScreen() {
        val main = logIn()
        // The battery text depends on the car's position, so the hub opens only once a position
        // has loaded.
        waitUntil { Glob.curCarInfo.position != null }
        val hub = next(main.click(R.id.ll_setting), SettingActivity::class.java)
        assertEquals(string(R.string.title_self_battery) + "80%", hub.text(R.id.tv_battery))
        // car 1's extra battery reads 254 (none), so that row stays hidden
        assertEquals(View.GONE, hub.findViewById<View>(R.id.tv_ext_battery).visibility)
        // Each row must start its mapped screen. Reading nextStartedActivity consumes the intent,
        // so each click is checked on its own.
        mapOf(R.id.include_geo to GeoActivity::class, R.id.include_upLoad_frequency to UploadFreqSettingActivity::class,
                R.id.include_history_track to HistoryActivity::class, R.id.include_bluetooth_positioning to RssiActivity::class,
                R.id.include_group_setting to GroupSettingActivity::class, R.id.include_share to ShareSettingActivity::class,
                R.id.include_alarm_history to AlarmHistoryActivity::class, R.id.include_alarm_tips to AlarmConfigActivity::class,
                R.id.include_change_password to ModifyPasswordActivity::class, R.id.include_wake_up_gps to WakeUpActivity::class,
                R.id.include_sleep_settings to SleepSettingsActivity::class, R.id.include_system_message to MessageActivity::class
        ).forEach { (row, screen) ->
            hub.click(row)
            assertEquals(screen.java.name, shadowOf(hub).nextStartedActivity.component!!.className)
        }
        // car 2, picked on the map, has both batteries
        main.click(R.id.tv_single_group)
        waitUntil { main.getMarker("2") != null }
        main.map!!.clickMarker(main.getMarker("2")!!)
        // The hub describes whichever car was last picked on the map.
        val hub2 = next(main.click(R.id.ll_setting), SettingActivity::class.java)
        assertEquals(string(R.string.title_self_battery) + "60%", hub2.text(R.id.tv_battery))
        assertEquals(string(R.string.title_extra_battery) + "90%", hub2.text(R.id.tv_ext_battery))
        assertEquals(View.VISIBLE, hub2.findViewById<View>(R.id.tv_ext_battery).visibility)
    }

    @Test
    fun logoutEndsTheSession() {
        val groups = setting(R.id.include_group_setting, GroupSettingActivity::class.java)
        // The title's right icon logs out and opens the login screen.
        groups.click(R.id.iv_title_right)
        assertEquals(LoginActivity::class.java.name, shadowOf(groups).nextStartedActivity.component!!.className)
        // The logout reaches the server after the screen switch, and once it has, service calls
        // fail.
        waitUntil { runCatching { service.getUnreadMessageCount().read() }.isFailure }
    }

    // ---- groups ----

    @Test
    fun crowdIsRenamedDeletedAndAdded() {
        val groups = setting(R.id.include_group_setting, GroupSettingActivity::class.java)
        // Waits for the crowds to load, since the rename screen edits a loaded crowd.
        waitUntil { groups.crowds.isNotEmpty() }
        val update = next(groups.click(R.id.tv_update_crowd), UpdateCrowdActivity::class.java)
        assertEquals("Family", update.text(R.id.ed_name))
        update.type(R.id.ed_name, "Home").click(R.id.btn_update)
        waitUntil { update.isFinishing }
        assertEquals(listOf("Home"), service.queryCrowds(1).read().map { it.name })
        // Handing the result back makes the group screen reload its crowds from the server.
        back(update, groups)
        waitUntil { groups.crowds.first().name == "Home" }

        // The same screen deletes the crowd through btn_delete and finishes without any dialog.
        val delete = next(groups.click(R.id.tv_update_crowd), UpdateCrowdActivity::class.java).click(R.id.btn_delete)
        waitUntil { delete.isFinishing }
        assertEquals(emptyList<Any>(), service.queryCrowds(1).read())
        back(delete, groups)
        waitUntil { groups.crowds.isEmpty() }
        // with no crowd, neither rename nor add staff opens
        groups.click(R.id.tv_update_crowd)
        assertEquals(string(R.string.crowd_empty), toast())

        // Adding a crowd finishes the screen directly. Here only the server's copy is checked.
        val add = next(groups.click(R.id.tv_crowd), AddCrowdActivity::class.java).type(R.id.ed_name, "Work").click(R.id.btn_confirm)
        waitUntil { add.isFinishing }
        assertEquals(listOf("Work"), service.queryCrowds(1).read().map { it.name })
    }

    @Test
    fun crowdNameMustNotBeEmpty() {
        val groups = setting(R.id.include_group_setting, GroupSettingActivity::class.java)
        waitUntil { groups.crowds.isNotEmpty() }
        // Empty names are refused locally, each with the same toast.
        val add = next(groups.click(R.id.tv_crowd), AddCrowdActivity::class.java).click(R.id.btn_confirm)
        assertEquals(string(R.string.crowd_name_nonnull), toast())
        val update = next(groups.click(R.id.tv_update_crowd), UpdateCrowdActivity::class.java).type(R.id.ed_name, "").click(R.id.btn_update)
        assertEquals(string(R.string.crowd_name_nonnull), toast())
        assertFalse(add.isFinishing || update.isFinishing)
        assertEquals(listOf("Family"), service.queryCrowds(1).read().map { it.name })
    }

    @Test
    fun staffIsAddedSelectedRenamedAndDeleted() {
        val groups = setting(R.id.include_group_setting, GroupSettingActivity::class.java)
        // The seeded crowd has two staff, Dad and Mom.
        waitUntil { groups.staffs.size == 2 }
        val add = next(groups.click(R.id.tv_staff), AddStaffActivity::class.java)
        // A wrong device password is refused by the server and its message is shown as a toast.
        // The same account then succeeds with 333333.
        add.type(R.id.ed_account, "860001000003").type(R.id.ed_password, "000000").click(R.id.btn_add)
        waitToast("设备密码错误")
        add.type(R.id.ed_password, "333333").click(R.id.btn_add)
        waitUntil { add.isFinishing }
        // The new staff is appended after the existing two.
        assertEquals(listOf("Dad", "Mom", "XYZ-2001"), service.queryStaffs(1).read().map { it.aliasName })
        back(add, groups)
        waitUntil { groups.staffs.size == 3 }

        val update = next(groups.click(R.id.tv_update_staff), UpdateStaffActivity::class.java)
        assertEquals("Dad", update.text(R.id.ed_name))
        // SelectStaffActivity picks which staff the update screen edits, and its grid lists all
        // three.
        val select = next(update.click(R.id.iv_staff), SelectStaffActivity::class.java)
        val grid = select.findViewById<RecyclerView>(R.id.rcv_staff)
        waitUntil { grid.childCount == 3 }
        // Child 1 is Mom, the second staff. Her result switches the update screen to her.
        grid.getChildAt(1).performClick()
        back(select, update)
        assertEquals("Mom", update.text(R.id.ed_name))
        update.type(R.id.ed_name, "Mother").click(R.id.btn_update)
        waitUntil { update.isFinishing }
        assertEquals(listOf("Dad", "Mother", "XYZ-2001"), service.queryStaffs(1).read().map { it.aliasName })

        // With no pick made, the update screen opens on the first staff, as Dad was shown before,
        // so deleting removes Dad.
        val delete = next(groups.click(R.id.tv_update_staff), UpdateStaffActivity::class.java).click(R.id.btn_delete)
        waitUntil { delete.isFinishing }
        assertEquals(listOf("Mother", "XYZ-2001"), service.queryStaffs(1).read().map { it.aliasName })
    }

    @Test
    fun staffFieldsMustNotBeEmpty() {
        val groups = setting(R.id.include_group_setting, GroupSettingActivity::class.java)
        waitUntil { groups.staffs.isNotEmpty() }
        // The account is checked before the password, and each has its own toast.
        val add = next(groups.click(R.id.tv_staff), AddStaffActivity::class.java).click(R.id.btn_add)
        assertEquals(string(R.string.account_nonnull), toast())
        add.type(R.id.ed_account, "860001000003").click(R.id.btn_add)
        assertEquals(string(R.string.password_nonnull), toast())
        next(groups.click(R.id.tv_update_staff), UpdateStaffActivity::class.java).type(R.id.ed_name, "").click(R.id.btn_update)
        assertEquals(string(R.string.staff_name_nonnull), toast())
        // None of the refused edits reached the server.
        assertEquals(listOf("Dad", "Mom"), service.queryStaffs(1).read().map { it.aliasName })
    }

    // ---- share, alarms, password ----

    @Test
    fun phoneNameIsSavedAndShownNextTime() {
        val share = setting(R.id.include_share, ShareSettingActivity::class.java)
        // An empty name toasts and keeps the screen open. A valid name is stored under
        // SpKey.PHONE_NAME and the screen finishes at once.
        share.type(R.id.ed_name, "").click(R.id.btn_save)
        assertEquals(string(R.string.share_name_nonnull), toast())
        assertFalse(share.isFinishing)
        share.type(R.id.ed_name, "Pixel").click(R.id.btn_save)
        assertTrue(share.isFinishing)
        assertEquals("Pixel", SPUtils.getInstance().getString(SpKey.PHONE_NAME))
        // A second screen built from the same intent must load the saved name. It is added to
        // opened along with the other screens.
        val again = Robolectric.buildActivity(ShareSettingActivity::class.java, share.intent).setup().also { opened.add(it) }.get()
        assertEquals("Pixel", again.text(R.id.ed_name))
    }

    @Test
    fun alarmSwitchesLoadAndSave() {
        val alarms = setting(R.id.include_alarm_tips, AlarmConfigActivity::class.java)
        // The switches load asynchronously from the server's alarm settings, and all three start
        // on.
        waitUntil { alarms.checked(R.id.sw_alarm_move) }
        assertTrue(alarms.checked(R.id.sw_alarm_low_battery) && alarms.checked(R.id.sw_alarm_geo))
        alarms.click(R.id.item_alarm_low_battery)
        waitUntil { !alarms.checked(R.id.sw_alarm_low_battery) }
        // The alarm settings are read back under this device's Firebase token, the same one the
        // screen uses.
        assertEquals("0,2", service.getAlarm(FirebaseInstanceId.getInstance().token!!).read().alarm)
        // a change the server never took is not sent again with the next one
        stopServer()
        val toasts = ShadowToast.shownToastCount()
        // With the server down, this toggle fails and shows a toast.
        alarms.click(R.id.item_alarm_move)
        waitUntil { ShadowToast.shownToastCount() > toasts }
        startServer()
        logIn()
        alarms.click(R.id.item_alarm_geo)
        waitUntil { !alarms.checked(R.id.sw_alarm_geo) }
        assertEquals("0", service.getAlarm(FirebaseInstanceId.getInstance().token!!).read().alarm)
    }

    @Test
    fun passwordIsChangedAfterTheOldOneMatches() {
        val screen = setting(R.id.include_change_password, ModifyPasswordActivity::class.java)
        screen.click(R.id.btn_add)
        assertEquals(string(R.string.password_nonnull), toast())
        // The mismatched confirmation is caught locally, before any request is made.
        screen.type(R.id.ed_old_password, "111111").type(R.id.ed_new_password, "654321").type(R.id.ed_confirm_password, "654320").click(R.id.btn_add)
        assertEquals(string(R.string.confirm_password_not_match), toast())
        screen.type(R.id.ed_old_password, "999999").type(R.id.ed_confirm_password, "654321").click(R.id.btn_add)
        // The wrong old password is refused by the server, so the stored password stays 111111.
        waitToast(string(R.string.old_password_not_match))
        assertEquals("111111", service.getCarAllInfoById(1).read().password)
        screen.type(R.id.ed_old_password, "111111").click(R.id.btn_add)
        // The screen finishes only after the server has accepted the new password.
        waitUntil { screen.isFinishing }
        assertEquals("654321", service.getCarAllInfoById(1).read().password)
    }
}
