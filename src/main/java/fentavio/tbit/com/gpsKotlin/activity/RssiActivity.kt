/*
 * Shows how far the user is from their tracker, using the Bluetooth signal strength read from the
 * phone, and lets them switch the tracker's Bluetooth on or off by sending a remote command. After
 * the tracker's settings and position load, a list of checks runs in order: device awake and
 * online, tracker Bluetooth switch on, phone Bluetooth on, then start scanning. A two-second timer
 * turns the latest reading into distance text, a radar view, a signal icon and a looping alert
 * sound. A fifteen-second timer reloads the settings quietly and stops the search if the device
 * has gone to sleep.
 */
package fentavio.tbit.com.gpsKotlin.activity

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import butterknife.OnClick
import com.norrerix.tbitblesdk.Bike.TbitBle
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.reflect.KFunction0
import kotlinx.android.synthetic.main.activity_rssi.*
import org.jetbrains.anko.alert
import fentavio.tbit.com.core.log.LogManager
import fentavio.tbit.com.gpsKotlin.R
import fentavio.tbit.com.gpsKotlin.SecretProtocolAdapter
import fentavio.tbit.com.gpsKotlin.base.BaseBarActivity
import fentavio.tbit.com.gpsKotlin.config.CommandName
import fentavio.tbit.com.gpsKotlin.config.CommandValue
import fentavio.tbit.com.gpsKotlin.entity.Glob
import fentavio.tbit.com.gpsKotlin.mvp.persenter.TrackerSettingPresenter
import fentavio.tbit.com.gpsKotlin.mvp.view.ITrackerSettingView
import fentavio.tbit.com.gpsKotlin.utils.BleRssiReader
import fentavio.tbit.com.gpsKotlin.utils.BleUtils
import fentavio.tbit.com.gpsKotlin.utils.isSleep
import fentavio.tbit.com.network.entity.CarParam
import fentavio.tbit.com.network.entity.Position
import fentavio.norrerix.com.ui.custom.ScanView

class RssiActivity : BaseBarActivity(),ITrackerSettingView{



    /**
     * Request code for the system "enable Bluetooth" screen, matched again in onActivityResult.
     */
    private val REQUEST_BLE = 124

    /**
     * Set by the back button so that a successful "disable Bluetooth" command closes the screen
     * instead of only stopping the scan.
     */
    var finishWhenCloseBle = false

    val rssiReader = BleRssiReader()

    /**
     * Placeholder until the first settings query returns; checkGps reads its gprsEnable flag.
     */
    var carParam= CarParam(0, 0, 0, 0)

    var position = Position()

    override val presenter = TrackerSettingPresenter(this)

    override fun init(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_rssi)
        scan_view.maxDistance = 80
        // The library is released again in onDestroy.
        TbitBle.initialize(this, SecretProtocolAdapter())
        // Starts the signal icon at the same level updateRssi uses for "no reading".
        iv_single.setImageLevel(Int.MAX_VALUE)

        ll_ble.setOnClickListener {
            switchBle()
        }

        startUpdateRssiUi()
        queryCarParam()
    }

    override fun onDestroy() {
        super.onDestroy()
        TbitBle.destroy()
        stopScan()
        stopPlaySound()
    }

    override fun onBackPressed() {
        if (sw_ble.isChecked){
            finishWhenCloseBle = true
            showCloseBleDialog()
        }else{
            super.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_BLE && resultCode == Activity.RESULT_OK){
            // The user has just turned phone Bluetooth on, so the checks resume without asking
            // about GPS again.
            checkAll(checksWithoutGps)
        }
    }

    override fun onSendCommandSucceed(commandName: String) {
        hideProgress()
        showToast(getString(R.string.command_send_success))
        // The command flips the tracker's Bluetooth, so the switch is flipped to match instead of
        // waiting for the next query.
        sw_ble.isChecked = !sw_ble.isChecked

        if (sw_ble.isChecked){
            // GPS was already checked by enableBle before the command was sent.
            checkAll(checksWithoutGps)
        }else{
            if (finishWhenCloseBle){
                finish()
            }else{
                stopScan()
            }
        }
    }

    override fun onSendCommandFailed(commandName: String, desc: String) {
        onShowToast(desc)
        // Keeps a later, unrelated disable from closing the screen.
        finishWhenCloseBle = false
    }

    override fun onShowToast(msg: String) {
        hideProgress()
        showToast(msg)
    }

    @OnClick(R.id.bar_home)
    fun onHomeClick() {
        toHome()
    }

    @OnClick(R.id.bar_logout)
    fun onLogoutClick() {
        logout()
    }

    // ==== Stuff below is search UI ==== //


    /**
     * 更新rssi,刷新报警ui
     */
    private fun updateRssi(rssi : Int?){
        LogManager.d("RssiActivity", "rssi = $rssi")
        if (rssi != null){
            // For example, -79 gives 10.0 and -59 gives 1.0; see calcDistByRSSI.
            val distance = calcDistByRSSI(rssi)
            tv_rssi.text = getString(R.string.title_rssi) + "$rssi"
            tv_distance.text = String.format(getString(R.string.ble_search_distance), distance)

            scan_view.distance = distance.toInt()
            startPlaySound()
        }else{
            tv_rssi.text = getString(R.string.rssi_default)
            tv_distance.text = getString(R.string.distance_default)
            scan_view.distance = Int.MAX_VALUE
            pausePlaySound()
        }
        // The icon level follows the scan view's distance, so a missing reading shows the same
        // level as the Int.MAX_VALUE used in init.
        iv_single.setImageLevel(scan_view.distance)
    }


    private fun startScan(): Boolean {
        scan_view.startScan()
        // With no device number only the radar animation runs; returning true still counts the
        // check as passed.
        val machineNo = Glob.curCarInfo.machineNo ?: return true
        rssiReader.start(machineNo)
        return true
    }

    private fun stopScan(){
        scan_view.stopScan()
        rssiReader.stop()
        // Resets the text, radar and icon, and pauses the sound.
        updateRssi(null)
    }


    var mediaPlayer: MediaPlayer? = null

    /**
     * 开启报警音效
     */
    private fun startPlaySound(){
        // The player is created on first use and set to loop, so the alert keeps sounding between
        // updates.
        if (mediaPlayer == null){
            mediaPlayer = MediaPlayer.create(this, R.raw.didi)
            mediaPlayer!!.isLooping = true
        }
        // Only a paused or new player is rewound and started, so the two-second updates don't
        // restart a sound that is already playing.
        mediaPlayer?.takeIf { !it.isPlaying }
                ?.apply{ seekTo(0)
                         start()
                        }
    }

    /**
     * 暂停播放
     */
    private fun pausePlaySound(){
        mediaPlayer?.takeIf { it.isPlaying }?.pause()
    }

    /**
     * 停止报警音效
     */
    private fun stopPlaySound(){
        // Releasing frees the player, and clearing the field makes startPlaySound create a new one
        // next time.
        mediaPlayer?.stop()
        mediaPlayer?.release()
        mediaPlayer = null
    }

    /**
     * 根据信号强度计算距离
     */
    private fun calcDistByRSSI(rssi: Int): Double {
        val iRssi = abs(rssi)
        // Example: rssi -69 gives (69 - 59) / 20 = 0.5, so the distance is 10^0.5, about 3.16.
        val power = (iRssi - 59) / (10 * 2.0)
        return Math.pow(10.0, power)
    }

    /**
     * Built once and reused. It can't be dismissed, and OK closes the screen because the search
     * can't go on with the device asleep.
     */
    private val wakeupDialog by lazy { alert(getString(R.string.please_call_awake_device), getString(R.string.dialog_tip)){
        positiveButton(R.string.dialog_btn_ok) {
            finish()
        }
        setCancelable(false)
    }.build() }

    /**
     * 每两秒更新rssi
     */
    private fun startUpdateRssiUi(){
        // First tick after one second, then every two seconds, on the main thread, and disposed
        // when the activity is destroyed.
        Observable.interval(1, 2, TimeUnit.SECONDS).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe({ updateRssi(rssiReader.rssi) })
    }


    private fun showWakeUpDialog(){
        wakeupDialog.show()
    }

    private fun showOpenBleDialog(){
        alert(getString(R.string.please_enable_device_ble), getString(R.string.dialog_tip)){
            positiveButton(R.string.dialog_btn_ok) { enableBle() }
            negativeButton(R.string.dialog_btn_cancel){ }
            setCancelable(false)
        }.show()
    }

    private fun showCloseBleDialog(){
        alert(getString(R.string.should_close_device_ble), getString(R.string.dialog_tip)){
            positiveButton(R.string.dialog_btn_ok) { disableBle() }
            // Cancel still closes the screen, since this dialog appears only after the back
            // button.
            negativeButton(R.string.dialog_btn_cancel){ finish() }
            setCancelable(false)
        }.show()
    }


    private fun queryCarParam(){
        val machineNo = Glob.curCarInfo.machineNo ?: return
        showProgress(false)
        presenter.getCarParam(machineNo, Glob.curCarInfo.carId, { carParam, position ->
            hideProgress()
            this.carParam = carParam
            this.position = position
            // The switch mirrors the tracker's reported Bluetooth state, and checkMachineBle reads
            // it.
            sw_ble.isChecked = carParam.bleEnable
            checkAll(checks)

            // Polling starts only after the first load succeeds; a failed first load shows a toast
            // and no polling.
            startQueryCarParamQuietly()
        }, {onShowToast(it)})
    }


    private fun startQueryCarParamQuietly(){
        // First tick comes fifteen seconds after the start, and the timer ends on destroy.
        Observable.interval(15, TimeUnit.SECONDS)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe({queryCarParamQuietly()})
    }

    private fun queryCarParamQuietly(){
        val machineNo = Glob.curCarInfo.machineNo ?: return
        // Errors are ignored here. A good result refreshes the switch and re-checks only GPS,
        // which stops the scan if the device has gone to sleep.
        presenter.getCarParam(machineNo, Glob.curCarInfo.carId, { carParam, position ->
            this.carParam = carParam
            this.position = position
            sw_ble.isChecked = carParam.bleEnable
            checkGps()
        }, {})
    }

    private fun enableBle(){
        // Commands are not sent to a sleeping or offline device; checkGps shows the wake-up dialog
        // instead.
        if (!checkGps()) return
        showProgress(false, getString(R.string.command_sending))
        presenter.sendCommand(Glob.curCarInfo.carId,CommandName.BLEKG, CommandValue.ENABLE_BLE)
    }

    fun disableBle(){
        if (!checkGps()) return
        showProgress(false, getString(R.string.command_sending))
        presenter.sendCommand(Glob.curCarInfo.carId,CommandName.BLEKG, CommandValue.DISABLE_BLE)
    }

    //---- check working params ----//

    val checks : List<KFunction0<Boolean>> = listOf(
            this::checkGps,
            this::checkMachineBle,
            this::checkPhoneBle,
            this::startScan
    )

    /**
     * Used after a command or the Bluetooth prompt, where the GPS state is already known.
     */
    val checksWithoutGps : List<KFunction0<Boolean>> = listOf(
            this::checkMachineBle,
            this::checkPhoneBle,
            this::startScan
    )

    private fun checkGps(): Boolean {
        // Passes only if the position isn't asleep and GPRS is enabled in the settings.
        if (position.isSleep || !carParam.gprsEnable){
            stopScan()
            showWakeUpDialog()
            return false
        }
        return true
    }

    private fun checkMachineBle() : Boolean {
        if (!sw_ble.isChecked){
            showOpenBleDialog()
            return false
        }
        return true
    }

    private fun checkPhoneBle() : Boolean{
        val support = BleUtils.checkIfSupportBle(this)
        if (support){
            val adapter = BleUtils.getAdapter(this)
            // Returns false while the system prompt is open; onActivityResult resumes the checks
            // if the user accepts.
            if (adapter == null || !adapter.isEnabled ){
                val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                startActivityForResult(intent, REQUEST_BLE)
                return false
            }
            return true
        }
        // Phones without BLE pass this check.
        return true
    }

    private fun switchBle(){
        if (sw_ble.isChecked){
            disableBle()
        }else{
            enableBle()
        }
    }

    /**
     * Runs the checks in list order and stops at the first one that returns false, so scanning
     * starts only after every earlier check has passed.
     */
    private fun checkAll(items : List<KFunction0<Boolean>>){
        for (it in items){
            if (!it()) {
                // Also stops the library's own scan whenever a check fails.
                TbitBle.stopScan()
                break
            }
        }
    }


}
