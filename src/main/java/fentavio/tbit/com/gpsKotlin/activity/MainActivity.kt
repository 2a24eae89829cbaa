/*
 * Runs the main map screen: it acts as the presenter's view and passes most presenter callbacks to
 * five delegates, which are the map cars, track, share, guard and current car info delegates. init
 * builds these delegates, registers the Glob car and crowd change listeners and starts location
 * updates; onDestroy undoes the listeners and the updates. Car info polling runs only between
 * onStart and onStop, and one-off fetches follow map readiness and every activity result. A
 * position result reaches three delegates first, then the camera moves to the current car's
 * position.
 */
package fentavio.tbit.com.gpsKotlin.activity

import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.View

import butterknife.OnClick

import com.blankj.utilcode.util.AppUtils
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_main.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

import fentavio.tbit.com.core.log.LogManager
import fentavio.tbit.com.gpsKotlin.R
import fentavio.tbit.com.gpsKotlin.base.BaseBarMapActivity
import fentavio.tbit.com.gpsKotlin.config.CommandName
import fentavio.tbit.com.gpsKotlin.config.CommandType
import fentavio.tbit.com.gpsKotlin.delegate.MainCurCarInfoDelegate
import fentavio.tbit.com.gpsKotlin.delegate.MainGuardDelegate
import fentavio.tbit.com.gpsKotlin.delegate.MainMapCarsDelegate
import fentavio.tbit.com.gpsKotlin.delegate.MainShareDelegate
import fentavio.tbit.com.gpsKotlin.delegate.MainTrackDelegate
import fentavio.tbit.com.gpsKotlin.entity.CarInfo
import fentavio.tbit.com.gpsKotlin.entity.Glob
import fentavio.tbit.com.gpsKotlin.mvp.persenter.MainPresenter
import fentavio.tbit.com.gpsKotlin.mvp.view.IMainView
import fentavio.tbit.com.map.googlemap.MapUtil
import fentavio.tbit.com.network.entity.CarParamInfo
import fentavio.tbit.com.network.entity.GuardInfo
import fentavio.tbit.com.network.entity.Position
import fentavio.tbit.com.network.entity.SharePosition

/**
 * 主页
 */
class MainActivity : BaseBarMapActivity(), IMainView {
    override val mapResId: Int = R.id.map
    /**
     * The presenter is built during construction with this activity as its view, so it exists
     * before init runs.
     */
    override val presenter = MainPresenter(this)

    /**
     * quitFlag is true only during the two-second window after a first back press.
     */
    var quitFlag: Boolean = false
    /**
     * setContentView must run before view_bg_down is touched. The delegates are lateinit, so any
     * presenter callback or Glob change that reaches them before their assignment here would throw
     * UninitializedPropertyAccessException.
     */
    override fun init(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_main)
        Glob.registerCurCarIdNoChangeListener(this::onCurCarIdNoChange)
        Glob.registerCurCrowdIdChangeListener(this::onCurCrowdIdChange)
        shareDelegate = MainShareDelegate(this, presenter)
        trackDelegate = MainTrackDelegate(this, presenter)
        guardDelegate = MainGuardDelegate(this, presenter)
        curCarInfoDelegate = MainCurCarInfoDelegate(this, presenter)
        mapCarsDelegate = MainMapCarsDelegate(this, presenter)
        startLocationUpdates()

        view_bg_down.keepScreenOn = true//当界面在可见状态的时候常亮
        getUnreadMessageCount()
    }

    lateinit var mapCarsDelegate: MainMapCarsDelegate
    lateinit var trackDelegate: MainTrackDelegate
    /**
     * 共享
     */
    lateinit var shareDelegate: MainShareDelegate
    /**
     * 防盗
     */
    lateinit var guardDelegate: MainGuardDelegate
    /**
     * 当前车信息
     */
    lateinit var curCarInfoDelegate: MainCurCarInfoDelegate

    /**
     * A second press within two seconds exits. For example, a press at 0 s arms the flag and shows
     * the toast, and a press at 1 s calls exitApp. A press at 3 s finds the flag already reset by
     * the timer and starts the cycle again.
     */
    override fun onBackPressed() {
        if (!quitFlag) {
            quitFlag = true
            showLongToast(getString(R.string.main_exist_more))
            Observable.timer(2, TimeUnit.SECONDS).subscribe { quitFlag = false }
        } else {
            AppUtils.exitApp()
        }
    }


    override fun onStart() {
        super.onStart()
        // Polling is tied to the visible lifecycle: it starts here and is stopped in onStop.
        presenter.startGetCarInfos()


    }

    override fun onStop() {
        super.onStop()

        presenter.stopGetCarInfos()

    }

    override fun onDestroy() {
        super.onDestroy()
        // The same method references used in init are passed here to remove the Glob listeners.
        Glob.unregisterCurCarIdNoChangeListener(this::onCurCarIdNoChange)
        Glob.unregisterCurCrowdIdChangeListener(this::onCurCrowdIdChange)
        stopLocationUpdates()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Car info is refetched after any returning activity, whatever requestCode or resultCode
        // is.
        super.onActivityResult(requestCode, resultCode, data)
        presenter.getCarInfo()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        super.onMapReady(googleMap)
        // This fetch runs once the map exists, in addition to the polling started in onStart.
        presenter.getCarInfo()
    }

    /**
     * Tracks whether the top bar, bottom panel and menu are on screen. Each map click flips it.
     */
    var isShowInfo = true
    override fun onMapClick(latLng: LatLng) {
        // The map cars delegate handles the click before the panels toggle.
        mapCarsDelegate.onMapClick()
        if (isShowInfo)
            hideInfo()
        else
            showInfo()
    }

    @OnClick(R.id.tv_logout)
    fun onLogoutClick() {
        logout()
    }

    @OnClick(R.id.ll_street)
    fun onStreetClick() {
        // If no current position is known yet, nothing happens.
        curCarInfoDelegate.curPosition?.let {
            StreetViewActivity.start(this, LatLng(it.lat, it.lng))
        }
    }

    @OnClick(R.id.ll_history)
    fun onHistoryClick() {
        startActivity<HistoryActivity>()
    }

    @OnClick(R.id.ll_setting)
    fun onSettingClick() {
        // Request code 0 is passed, but onActivityResult does not check it.
        startActivityForResult<SettingActivity>(0)
    }

    @OnClick(R.id.ll_navigation)
    fun onNavigationClick() {
        curCarInfoDelegate.curPosition?.let {
            navigation(LatLng(it.lat, it.lng), MapUtil.NAVIGATION_WALKING)
        }
    }

    @OnClick(R.id.ll_map_type)
    fun onMapTypeClick() {
        // If the map is null, nothing happens. Any type other than normal, including hybrid or
        // terrain, switches to normal, and the label names the type now shown.
        map?.run {
            if (mapType == GoogleMap.MAP_TYPE_NORMAL) {
                mapType = GoogleMap.MAP_TYPE_SATELLITE
                tv_map_type.text = getString(R.string.satellite)
            } else {
                mapType = GoogleMap.MAP_TYPE_NORMAL
                tv_map_type.text = getString(R.string.map)
            }
        }
    }

    @OnClick(R.id.ll_location)
    fun onLocationClick() {
        // No callback data is needed here.
        presenter.sendCommand(CommandType.TYPE_REMOTE, CommandName.LOCATE, null)
    }


    override fun onSendCommandSucceed(commandName: String) {
        showToast(getString(R.string.command_send_success))
    }

    override fun onSendCommandFailed(commandName: String, desc: String) {
        // Unlike success, failure goes through onShowToast, which also hides the progress
        // indicator.
        onShowToast(desc)
    }

    override fun getInfoContents(marker: Marker): View? {
        return mapCarsDelegate.getInfoContents(marker)
    }

    /**
     * The current car info delegate processes the new data before curPosition is read below, so
     * the camera follows the latest position.
     */
    override fun onGetPositionAndParamSucceed(positions: List<Position>, carParamInfos: List<CarParamInfo>) {
        mapCarsDelegate.onGetPositionAndParamSucceed(positions, carParamInfos)
        trackDelegate.onGetPositionSucceed(positions)
        curCarInfoDelegate.onGetPositionAndParamSucceed(positions, carParamInfos)
        curCarInfoDelegate.curPosition?.let {
            // Zoom 16 is applied only while needMoveToShow is true, and null keeps the current
            // zoom.
            moveToLatlng(LatLng(it.lat, it.lng), if (needMoveToShow) 16f else null)
        }
        // The flag is cleared even when curPosition was null. If the first result has no current
        // car, the later moves never apply zoom 16.
        needMoveToShow = false
    }


    override fun onGetPositionFailed(desc: String) {
        showToast(desc)
    }

    /**
     * Stays true until the first position result arrives.
     */
    var needMoveToShow = true
    override fun onLocationChanged(location: Location) {
        super.onLocationChanged(location)
        LogManager.d("MainActivity", "onLocationChanged")
        // The presenter takes longitude first, then latitude.
        presenter.onLocationChanged(location.longitude, location.latitude)
    }

    private fun getUnreadMessageCount() {
        presenter.getUnreadMessageCount()
    }


    override fun onGetUnreadMessageCountSuccess(count: Int) {
        // A count of zero or less shows no dialog.
        if (count <= 0) return
        showUnreadMessageCountDialog(count)
    }

    private fun showUnreadMessageCountDialog(count: Int) {
        // The dialog cannot be cancelled with back or an outside tap. Only its two buttons close
        // it, and the positive one opens MessageActivity.
        AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(R.string.dialog_tip)
                .setMessage(getString(R.string.message_count, count))
                .setPositiveButton(R.string.look_now) { _, _ ->
                    startActivity<MessageActivity>()
                }
                .setNegativeButton(R.string.cancle) { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
    }

    override fun onGetUnreadMessageCountFailed(desc: String) {
        showToast(desc)
    }

    override fun onShowToast(msg: String) {
        // Any progress indicator is hidden before the message shows, so a failed request does not
        // leave it spinning.
        hideProgress()
        showToast(msg)
    }

    override fun onOpenPositionShareSuccess() {
        // The share, track, guard and address callbacks below are passed to their delegates
        // unchanged.
        shareDelegate.onOpenPositionShareSuccess()
    }

    override fun onOpenPositionShareFailed(desc: String) {
        shareDelegate.onOpenPositionShareFailed(desc)
    }

    override fun onClosePositionShareSuccess() {
        shareDelegate.onClosePositionShareSuccess()
    }

    override fun onClosePositionShareFailed(desc: String) {
        shareDelegate.onClosePositionShareFailed(desc)
    }

    override fun onUpdateFoundSuccess(found: Boolean) {
        shareDelegate.onUpdateFoundSuccess(found)
    }

    override fun onUpdateFoundFailed(desc: String) {
        shareDelegate.onUpdateFoundFailed(desc)
    }

    override fun onGetSharePositionsSuccess(sharePositions: List<SharePosition>) {
        shareDelegate.onGetSharePositionsSuccess(sharePositions)
    }

    override fun onGetSharePositionsFailed(desc: String) {
        shareDelegate.onGetSharePositionsFailed(desc)
    }

    override fun onGetHistoryInHalfHourSuccess(positions: List<Position>) {
        trackDelegate.onGetHistoryInHalfHourSuccess(positions)
    }

    override fun onGetHistoryInHalfHourFailed(desc: String) {
        trackDelegate.onGetHistoryInHalfHourFailed(desc)
    }

    override fun onGetGuardSuccess(guardInfo: GuardInfo) {
        guardDelegate.onGetGuardSuccess(guardInfo)
    }

    override fun onGetGuardFailed(desc: String) {
        guardDelegate.onGetGuardFailed(desc)
    }

    override fun onUpdateGuardSuccess(isGuard: Boolean) {
        guardDelegate.onUpdateGuardSuccess(isGuard)
    }

    override fun onUpdateGuardFailed(desc: String) {
        guardDelegate.onUpdateGuardFailed(desc)
    }

    override fun onBoundPushSuccess() {
        guardDelegate.onBoundPushSuccess()
    }

    override fun onBoundPushFailed(desc: String) {
        guardDelegate.onBoundPushFailed(desc)
    }

    override fun onGetAddressSuccess(address: String) {
        curCarInfoDelegate.onGetAddressSuccess(address)
    }

    override fun onGetAddressFailed(desc: String) {
        curCarInfoDelegate.onGetAddressFailed(desc)
    }

    override fun onMarkerClick(marker: Marker): Boolean {
        // The boolean result of the map cars delegate is returned as is to the map's marker click
        // handling.
        return mapCarsDelegate.onMarkerClick(marker)
    }

    override fun onGetCarInfos(carInfos: List<CarInfo>) {
        mapCarsDelegate.onGetCarInfos(carInfos)
    }

    private fun onCurCarIdNoChange() {
        // A change of current car reaches four delegates. A crowd change, below, reaches only the
        // map cars delegate.
        mapCarsDelegate.onCurCarIdNoChange()
        trackDelegate.onCurCarIdNoChange()
        guardDelegate.onCurCarIdNoChange()
        curCarInfoDelegate.onCurCarIdNoChange()
    }

    private fun onCurCrowdIdChange() {
        mapCarsDelegate.onCurCrowdIdChange()
    }

    private fun showInfo() {
        isShowInfo = true
        // Each view returns to its resting offset of 0, which undoes hideInfo.
        view_bg_up.animate().translationY(0f).start()
        view_bg_down.animate().translationY(0f).start()
        ll_menu.animate().translationX(0f).start()
    }

    private fun hideInfo() {
        isShowInfo = false
        // Offsets use the view sizes at call time. The top bar moves up by its height, the bottom
        // panel down by its height, and the menu right by its width, so each slides fully off its
        // edge.
        view_bg_up.animate().translationY(-view_bg_up.height.toFloat()).start()
        view_bg_down.animate().translationY(view_bg_down.height.toFloat()).start()
        ll_menu.animate().translationX(ll_menu.width.toFloat()).start()

    }
}
