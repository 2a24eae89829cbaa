/*
 * Lets the user choose or type a GPS upload interval for the current car and sends it to the
 * presenter as a FREQ command. On start it fetches the car parameters and position once while
 * showing progress. After that first success it fetches them again every 15 seconds without
 * progress until the activity is destroyed. Each result refreshes the drop-down and re-checks
 * whether the device can be reached. When GPRS is off or the position reports sleep, sending is
 * blocked and a non-cancelable dialog offers only to close the screen.
 */
package fentavio.tbit.com.gpsKotlin.activity

import android.app.AlertDialog
import android.os.Bundle
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.Observable
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.alert
import fentavio.tbit.com.gpsKotlin.R
import fentavio.tbit.com.gpsKotlin.base.BaseBarActivity
import fentavio.tbit.com.gpsKotlin.config.CommandName
import fentavio.tbit.com.gpsKotlin.entity.Glob
import fentavio.tbit.com.gpsKotlin.mvp.persenter.TrackerSettingPresenter
import fentavio.tbit.com.gpsKotlin.mvp.view.ITrackerSettingView
import fentavio.tbit.com.gpsKotlin.utils.isSleep
import fentavio.tbit.com.network.entity.CarParam
import fentavio.tbit.com.network.entity.Position
import fentavio.norrerix.com.ui.custom.DropEditText

class UploadFreqSettingActivity : BaseBarActivity() , ITrackerSettingView {

    /**
     * Replaced by every successful fetch; updateFreq and checkGps read only the latest values.
     */
    private var carParam = CarParam(0, 0, 0, 0)
    private var position = Position()

    /**
     * Built on first use and then reused; its OK button finishes the activity, and because it is
     * not cancelable, that button is the only way to close it.
     */
    private val wakeupDialog : AlertDialog by lazy {
        alert(getString(R.string.please_call_awake_device), getString(R.string.dialog_tip)) {
            positiveButton(R.string.dialog_btn_ok) { finish() }
            setCancelable(false)
        }.build()
    }

    override val presenter: TrackerSettingPresenter = TrackerSettingPresenter(this)

    override fun init(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_upload_freq_setting)

        findViewById<TextView>(R.id.tv_title).text = getString(R.string.upload_freq_setting)
        findViewById<ImageButton>(R.id.iv_title_left).setImageResource(R.drawable.ic_home)
        findViewById<ImageButton>(R.id.iv_title_left).setOnClickListener { toHome() }
        findViewById<ImageButton>(R.id.iv_title_right).setImageResource(R.drawable.ic_login_out)
        findViewById<ImageButton>(R.id.iv_title_right).setOnClickListener { logout() }

        // Shows the preset labels; selectKey later holds either a chosen label or the text the
        // user typed.
        findViewById<DropEditText>(R.id.droped_upload_freq).initDrops(timeMap)

        findViewById<Button>(R.id.btn_set_upload_freq).setOnClickListener { onSetUploadFreqClick() }

        queryCarParam()
    }

    override fun onSendCommandSucceed(commandName: String) {
        hideProgress()
        showToast(getString(R.string.command_send_success))
    }

    /**
     * Routed through onShowToast so the progress shown before sending is hidden on failure as
     * well.
     */
    override fun onSendCommandFailed(commandName: String, desc: String) {
        onShowToast(desc)
    }

    override fun onShowToast(msg: String) {
        hideProgress()
        showToast(msg)
    }

    private fun onSetUploadFreqClick() {
        if (!checkGps()) return

        // An empty entry is treated the same as no entry.
        val inputKey = findViewById<DropEditText>(R.id.droped_upload_freq).selectKey?.takeIf { it.isNotEmpty() }

        if (inputKey == null)
            return showToast(getString(R.string.upload_freq_nonnull))

        // Preset entries map to seconds; free input is taken as minutes
        val uploadFreq = timeMap[inputKey.toString()]?.toInt() ?: (inputKey.toString().toInt() * 60)

        // For example, the "5 min" label gives 300, typed "2" gives 120, and typed "0" gives 0,
        // which is rejected here.
        if (uploadFreq <= 0)
            return showToast(getString(R.string.upload_freq_limit))

        showProgress(cancelable = false, title = getString(R.string.command_sending))

        // The interval is sent in seconds, as a string.
        presenter.sendCommand(Glob.curCarInfo.carId, CommandName.FREQ, uploadFreq.toString())

    }

    private fun queryCarParam() {
        Glob.curCarInfo.machineNo?.also {
            showProgress(false)
            // Polling starts only from this success callback, so it never starts when machineNo is
            // null or the first fetch fails.
            presenter.getCarParam(it, Glob.curCarInfo.carId,
                    { carParam, position ->
                        hideProgress()
                        this.carParam = carParam
                        this.position = position
                        updateFreq()
                        checkGps()
                        startQueryCarParamQuietly()
                    },
                    { msg -> onShowToast(msg) })
        }
    }

    private fun startQueryCarParamQuietly() {
        // bindUntilEvent disposes the timer at DESTROY, so the activity stops polling once it is
        // destroyed.
        Observable
                .interval(15, TimeUnit.SECONDS)
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe { queryCarParamQuietly() }
    }

    private fun queryCarParamQuietly() {
        Glob.curCarInfo.machineNo?.also {
            // Silent refresh: there is no progress, and errors are ignored.
            presenter.getCarParam(it, Glob.curCarInfo.carId,
                    { carParam, position ->
                        this.carParam = carParam
                        this.position = position
                        updateFreq()
                        checkGps()
                    },
                    { _ -> })
        }
    }

    private fun updateFreq() {

        // "0" matches no preset value, so disabled GPRS always takes the else branch below.
        val freqValue = if (carParam.gprsEnable)
            carParam.freq.toString()
        else
            "0"

        // Selects the first label whose seconds match, e.g. freq 60 selects the 1-minute label.
        // Otherwise it writes whole minutes, e.g. freq 90 shows "1".
        timeMap.mapNotNull { if (it.value == freqValue) it.key to it.value else null }
                .firstOrNull()
                .also {
                    if (it != null) {
                        findViewById<DropEditText>(R.id.droped_upload_freq).selectKey = it.first
                    }else{
                        findViewById<DropEditText>(R.id.droped_upload_freq).setText((carParam.freq / 60).toString())
                    }
                }
    }

    private fun checkGps(): Boolean {
        // Refresh callbacks also call this check, so the dialog can be shown again while the
        // screen is polling.
        return if (!carParam.gprsEnable || position.isSleep) {
            showWakeUpDialog()
            false
        } else {
            true
        }
    }

    private fun showWakeUpDialog() {
        wakeupDialog.show()
    }

    /**
     * A linked map keeps the preset order for the drop-down; each key joins a number with a
     * localized unit, and each value is that interval in seconds.
     */
    private val timeMap : LinkedHashMap<String,String> by lazy{
        linkedMapOf<String, String>(
                "5" + getString(R.string.second) to "5",
                "10" + getString(R.string.second) to "10",
                "15" + getString(R.string.second) to "15",
                "30" + getString(R.string.second) to "30",
                "1" + getString(R.string.min) to "60",
                "2" + getString(R.string.min) to "120",
                "3" + getString(R.string.min) to "180",
                "4" + getString(R.string.min) to "240",
                "5" + getString(R.string.min) to "300"
        )
    }

}
