/*
 * Shows and changes a car's full-sleep setting through SleepSettingsPresenter, which answers
 * through the ISleepSettingsView callbacks below. On start the setting is read for the machine
 * number in Glob.accountCar and shown on the switch. Tapping the row sends the switch's current
 * state for the car ID, and a successful write triggers a fresh read so the switch shows the
 * stored value. Every callback hides the progress indicator that the request methods show.
 */
package fentavio.tbit.com.gpsKotlin.activity

import android.os.Bundle
import android.support.v7.widget.SwitchCompat
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import org.jetbrains.anko.find
import org.jetbrains.anko.imageResource
import fentavio.tbit.com.gpsKotlin.R
import fentavio.tbit.com.gpsKotlin.base.BaseBarActivity
import fentavio.tbit.com.gpsKotlin.entity.Glob
import fentavio.tbit.com.gpsKotlin.mvp.persenter.SleepSettingsPresenter
import fentavio.tbit.com.gpsKotlin.mvp.view.ISleepSettingsView

class SleepSettingsActivity : BaseBarActivity(), ISleepSettingsView {

    override val presenter = SleepSettingsPresenter(this)


    override fun init(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_sleep_settings)
        find<TextView>(R.id.tv_title).text = getString(R.string.sleep_settings)
        find<ImageButton>(R.id.iv_title_left).imageResource = R.drawable.ic_home
        find<ImageButton>(R.id.iv_title_left).setOnClickListener { _ -> toHome() }
        find<ImageButton>(R.id.iv_title_right).imageResource = R.drawable.ic_login_out
        find<ImageButton>(R.id.iv_title_right).setOnClickListener { _ -> logout() }
        find<LinearLayout>(R.id.ll_full_sleep).setOnClickListener { _ ->
            setFullSleepSetting(find<SwitchCompat>(R.id.sw_full_sleep).isChecked)
        }
        getFullSleepSetting()
    }

    override fun onShowToast(msg: String) {
        hideProgress()
        showToast(msg)
    }

    /**
     * Does nothing, not even show a spinner, when machineNO is null. showLoading is false after a
     * write because that write's spinner is still showing.
     */
    private fun getFullSleepSetting(showLoading: Boolean = true) {
        Glob.accountCar.machineNO?.let {
            if (showLoading)
                showProgress(false)
            presenter.getFullSleepSetting(it)
        }
    }

    override fun onGetSleepSettingSuccess(isFullSleep: Boolean) {
        hideProgress()
        // The switch is shown checked when full sleep is off
        find<SwitchCompat>(R.id.sw_full_sleep).isChecked = !isFullSleep
    }

    private fun setFullSleepSetting(isFullSleep: Boolean) {
        showProgress(false)
        presenter.setFullSleepSetting(Glob.accountCar.carID, isFullSleep)
    }

    /**
     * Re-reads rather than trusting the sent value, so the switch ends up matching what the server
     * holds.
     */
    override fun onSetSleepSettingSuccess() {
        getFullSleepSetting(false)
    }
}
