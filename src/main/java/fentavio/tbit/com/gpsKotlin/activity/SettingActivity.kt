/*
 * Settings hub for the current car. On start it shows the internal and external battery
 * percentages from the car's last position. Each ButterKnife click handler below opens one
 * settings, history or message screen.
 */
package fentavio.tbit.com.gpsKotlin.activity

import android.os.Bundle
import android.view.View

import butterknife.OnClick

import kotlinx.android.synthetic.main.activity_setttings.*

import org.jetbrains.anko.startActivity

import fentavio.tbit.com.gpsKotlin.R
import fentavio.tbit.com.gpsKotlin.base.BaseBarActivity
import fentavio.tbit.com.gpsKotlin.entity.Glob
import fentavio.tbit.com.gpsKotlin.utils.batteryInfo

/**
 * 设置
 */
class SettingActivity : BaseBarActivity(){


    override fun init(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_setttings)
        // Either early return ends init with the battery views left as the layout defines them.
        // This happens when the current car has no position, or when its position has no battery
        // info.
        val pos = Glob.curCarInfo.position ?: return
        val battery = pos.batteryInfo ?: return
        val batteryText = battery.displayBatteryPercent
        val extBatteryText = battery.displayExtBatteryPercent
        // Each text is its title string followed by the percent, or null when that percent is
        // absent.
        tv_battery.text  = if(batteryText != null) getString(R.string.title_self_battery) + batteryText else null
        tv_ext_battery.text = if(extBatteryText != null)getString(R.string.title_extra_battery) + extBatteryText else null

        // A view whose percent is absent is set to GONE, so it takes no space in the layout.
        // Otherwise it is shown.
        tv_battery.visibility =if(batteryText != null) View.VISIBLE else View.GONE
        tv_ext_battery.visibility =if(extBatteryText != null) View.VISIBLE else View.GONE
    }

    /**
     * The home icon leaves this screen through the base class's toHome.
     */
    @OnClick(R.id.iv_title_left)
    fun onHomeClick() =  toHome()

    @OnClick(R.id.include_geo)
    fun onGeoClick() = startActivity<GeoActivity>()

    /**
     * Despite its name, this handler opens the upload frequency settings.
     */
    @OnClick(R.id.include_upLoad_frequency)
    fun onExitAppClick() = startActivity<UploadFreqSettingActivity>()

    @OnClick(R.id.include_history_track)
    fun onHistoryTrackClick() = startActivity<HistoryActivity>()

    @OnClick(R.id.include_bluetooth_positioning)
    fun onBluetoothTrackingClick() = startActivity<RssiActivity>()


    @OnClick(R.id.include_group_setting)
    fun onGroupClick() = startActivity<GroupSettingActivity>()

    @OnClick(R.id.include_share)
    fun onDeviceClick() = startActivity<ShareSettingActivity>()


    @OnClick(R.id.include_alarm_history)
    fun onAlarmRecordClick() = startActivity<AlarmHistoryActivity>()

    @OnClick(R.id.include_alarm_tips)
    fun onAlarmTipsClick() = startActivity<AlarmConfigActivity>()

    @OnClick(R.id.include_change_password)
    fun onModifyPasswordClick() = startActivity<ModifyPasswordActivity>()

    @OnClick(R.id.include_wake_up_gps)
    fun onWakeUpClick() = startActivity<WakeUpActivity>()

    @OnClick(R.id.include_sleep_settings)
    fun onSleepSettingsClick() = startActivity<SleepSettingsActivity>()

    @OnClick(R.id.include_system_message)
    fun onSystemMessageClick() = startActivity<MessageActivity>()

}
