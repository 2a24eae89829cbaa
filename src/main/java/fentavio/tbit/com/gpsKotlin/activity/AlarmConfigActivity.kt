/*
 * Shows three alarm switches (movement, low battery and geo) and changes them on the server. init
 * loads the settings through presenter.getAlarm, and onGetAlarmSuccess keeps the AlarmConfig and
 * sets the switches from it. A tap on a row flips one field of that shared object and sends it
 * with updateAlarm without touching the switch. On success the settings are loaded again so the
 * switches follow the server; on failure the object is reset from the switches. The progress
 * dialog stays open from the tap until the reload or failure reply.
 */
package fentavio.tbit.com.gpsKotlin.activity

import android.os.Bundle
import android.support.v7.widget.SwitchCompat
import android.widget.ImageButton
import android.widget.TextView

import butterknife.OnClick

import fentavio.tbit.com.gpsKotlin.R
import fentavio.tbit.com.gpsKotlin.base.BaseBarActivity
import fentavio.tbit.com.gpsKotlin.mvp.persenter.AlarmConfigPresenter
import fentavio.tbit.com.gpsKotlin.mvp.view.IAlarmConfigView
import fentavio.tbit.com.network.entity.AlarmConfig

class AlarmConfigActivity : BaseBarActivity(), IAlarmConfigView {

    override val presenter: AlarmConfigPresenter = AlarmConfigPresenter(this)

    /**
     * Holds the last settings sent or received. It starts as a default AlarmConfig until the first
     * load replaces it, and each tap edits it in place.
     */
    private var alarmConfig: AlarmConfig = AlarmConfig()

    override fun init(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_alarm_config)

        findViewById<TextView>(R.id.tv_title).text = getString(R.string.alarm_config)

        findViewById<ImageButton>(R.id.iv_title_left).setImageResource(R.drawable.ic_home)
        findViewById<ImageButton>(R.id.iv_title_left).setOnClickListener { toHome() }

        findViewById<ImageButton>(R.id.iv_title_right).setImageResource(R.drawable.ic_login_out)
        findViewById<ImageButton>(R.id.iv_title_right).setOnClickListener { logout() }

        showProgress(false, getString(R.string.waiting))
        presenter.getAlarm()
    }

    override fun onShowToast(msg: String) {
        hideProgress()
        showToast(msg)
    }

    override fun onGetAlarmSuccess(alarmConfig: AlarmConfig) {
        hideProgress()
        this.alarmConfig = alarmConfig
        findViewById<SwitchCompat>(R.id.sw_alarm_move).isChecked = alarmConfig.isAlarmMove
        findViewById<SwitchCompat>(R.id.sw_alarm_low_battery).isChecked = alarmConfig.isAlarmLowBattery
        findViewById<SwitchCompat>(R.id.sw_alarm_geo).isChecked = alarmConfig.isAlarmGeo
    }

    override fun onGetAlarmFailed(desc: String) {
        onShowToast(desc)
    }

    override fun onUpdateAlarmSuccess() {
        // There is no hideProgress here: the dialog opened by the tap stays up until the reload
        // answers in onGetAlarmSuccess or onShowToast.
        presenter.getAlarm()
    }

    override fun onUpdateAlarmFailed(desc: String) {
        // The rejected change is dropped: the switches still show what the server holds.
        alarmConfig.isAlarmMove = findViewById<SwitchCompat>(R.id.sw_alarm_move).isChecked
        alarmConfig.isAlarmLowBattery = findViewById<SwitchCompat>(R.id.sw_alarm_low_battery).isChecked
        alarmConfig.isAlarmGeo = findViewById<SwitchCompat>(R.id.sw_alarm_geo).isChecked
        onShowToast(desc)
    }

    @OnClick(R.id.item_alarm_move)
    fun onAlarmMoveClick() {
        showProgress(false, getString(R.string.waiting))
        val switchCompat = findViewById<SwitchCompat>(R.id.sw_alarm_move)
        // Example: the switch shows off, so isAlarmMove becomes true and is sent; the switch turns
        // on only after the reload returns true.
        alarmConfig.isAlarmMove = !switchCompat.isChecked
        presenter.updateAlarm(alarmConfig)
    }

    @OnClick(R.id.item_alarm_low_battery)
    fun onAlarmLowBatteryClick() {
        showProgress(false, getString(R.string.waiting))
        val switchCompat = findViewById<SwitchCompat>(R.id.sw_alarm_low_battery)
        alarmConfig.isAlarmLowBattery = !switchCompat.isChecked
        presenter.updateAlarm(alarmConfig)
    }

    @OnClick(R.id.item_alarm_geo)
    fun onAlarmGeoClick() {
        showProgress(false, getString(R.string.waiting))
        val switchCompat = findViewById<SwitchCompat>(R.id.sw_alarm_geo)
        alarmConfig.isAlarmGeo = !switchCompat.isChecked
        presenter.updateAlarm(alarmConfig)
    }
}
