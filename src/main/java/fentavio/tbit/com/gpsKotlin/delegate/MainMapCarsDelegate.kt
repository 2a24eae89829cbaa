/*
 * Keeps the map's car markers and their info windows in step with what the presenter fetches.
 * onGetCarInfos stores each car's basic data first, then onGetPositionAndParamSucceed removes
 * stale markers and draws or updates one marker per position, with text built from that data as
 * the marker title. Switching between single and group mode, or changing the chosen car or group,
 * clears the drawn markers and asks the presenter to fetch again. Info windows open through
 * showInfoWindow, which waits until 2000 ms after createTime, and showInfoWindowMarker tracks the
 * open one so a second click closes it.
 */
package fentavio.tbit.com.gpsKotlin.delegate

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker

import fentavio.tbit.com.gpsKotlin.R
import fentavio.tbit.com.gpsKotlin.activity.MainActivity
import fentavio.tbit.com.gpsKotlin.entity.CarInfo
import fentavio.tbit.com.gpsKotlin.entity.Glob
import fentavio.tbit.com.gpsKotlin.mvp.persenter.MainPresenter
import fentavio.tbit.com.gpsKotlin.utils.batteryInfo
import fentavio.tbit.com.gpsKotlin.utils.displayCarIconId
import fentavio.tbit.com.network.entity.CarParamInfo
import fentavio.tbit.com.network.entity.Position

class MainMapCarsDelegate(val activity: MainActivity, val presenter: MainPresenter) {


    var positions: List<Position> = listOf()
        get
        set                                 //需要展示的车辆位置信息
    var carInfos: List<CarInfo> = listOf()
        get
        set                                 //需要展示的车辆基本信息
    val drawableSingle: Drawable
    val drawableGroup: Drawable

    /**
     * The value is fixed when it is first read, not at construction; in this class that is the log
     * line in onGetPositionAndParamSucceed or the first showInfoWindow call.
     */
    val createTime: Long by lazy {
        System.currentTimeMillis()
    }                             //首次使用时记录的时间，以这个时间来判断 InfoWindow  显示时间
    val handler = Handler(Looper.getMainLooper())
    /**
     * Ids of the cars drawn in the last position update, used to remove their markers when the
     * next update arrives.
     */
    val carIds = mutableListOf<Int>()

    init {
        // Bounds must be set here because setCompoundDrawables draws a drawable at its own bounds,
        // and a drawable without bounds would not be seen.
        drawableSingle = activity.resources.getDrawable(R.drawable.main_single).apply { setBounds(0, 0, intrinsicWidth, intrinsicHeight) }
        drawableGroup = activity.resources.getDrawable(R.drawable.main_group).apply { setBounds(0, 0, intrinsicWidth, intrinsicHeight) }
        activity.findViewById<TextView>(R.id.tv_single_group).setOnClickListener { onSingleGroupClick(it) }
    }

    var showInfoWindowMarker: Marker? = null        //记录当前处于打开状态的 InfoWindow 对应的 Marker

    fun onCurCarIdNoChange() {                              //当前选定车辆Id变化时的处理
        if (presenter.isSingle) {
            onShowCarIdNosChange()
        }
    }

    fun onCurCrowdIdChange() {                              //当前选定车组Id变化时的处理
        if (!presenter.isSingle) {
            onShowCarIdNosChange()
        }

    }

    private fun onShowCarIdNosChange() {                    //展示车辆和车组发生变化时的处理
        // Marker tags are car ids as strings, the same tags that drawCar uses.
        val ids = positions.map { it.carId.toString() }
        for (id in ids) {
            activity.removeMarker(id)
        }
        positions = listOf()

        activity.needMoveToShow = true
        presenter.getCarInfo()
    }

    val strSingle = activity.getString(R.string.single)
    val strCrowd = activity.getString(R.string.crowd)
    val strDisable = activity.getString(R.string.disable)
    val strUnknown = activity.getString(R.string.unknown)
    val strUploadFreq = activity.getString(R.string.title_upload_freq)
    val strStopTime = activity.getString(R.string.title_stop_time)
    val strSelf = activity.getString(R.string.self)
    val strExtra = activity.getString(R.string.extra)

    fun onSingleGroupClick(view: View) {
        // The request is sent before the label and icon change, so the new mode is already in
        // place when results arrive.
        presenter.isSingle = !presenter.isSingle
        if (presenter.isSingle) {
            activity.needMoveToShow = true
        }

        presenter.getCarInfo()
        activity.findViewById<TextView>(R.id.tv_single_group).setText(if (presenter.isSingle) strSingle else strCrowd)
        activity.findViewById<TextView>(R.id.tv_single_group).setCompoundDrawables(null, if (presenter.isSingle) drawableSingle else drawableGroup, null, null)

    }

    var autoShowInfoWindowWhenSingle = true                 //是否需要在打开页面定位到当前车辆时自动打开 InfoWindow


    fun onMarkerClick(marker: Marker): Boolean {

        // If no car's marker matches the clicked one, Glob.curCarInfo keeps its old value.
        carInfos.find { activity.getMarker(it.carId.toString()) == marker }?.let { Glob.curCarInfo = it }
        // A marker with a title toggles its own info window; an untitled one just reopens the
        // window that is already tracked.
        if (!TextUtils.isEmpty(marker.getTitle())) {
            changeInfoWindowState(marker)
        } else {
            showInfoWindowMarker?.also {
                showInfoWindow(it)
            }
        }
        // Returning true consumes the click, so the map does not run its default camera move or
        // info window.
        return true
    }

    fun onMapClick() {
        // A map click reopens the tracked info window rather than leaving it closed.
        showInfoWindowMarker?.also {
            showInfoWindow(it)
        }
    }

    fun onGetPositionAndParamSucceed(positions: List<Position>, carParamInfos: List<CarParamInfo>) {
        Log.d("createTime", createTime.toString())
        this.positions = positions

        // The marker of Glob.curCarInfo is kept even if that car is missing from this update; e.g.
        // carIds [1,2,3] with current car 2 removes "1" and "3", and drawCar then updates marker 2
        // in place.
        val removeIds = carIds.filter { it != Glob.curCarInfo.carId }.map { it.toString() }
        for (id in removeIds) {
            activity.removeMarker(id)
        }

        carIds.clear()

        for (p in positions) {
            val latLng = LatLng(p.lat, p.lng)

            val batteryInfo = p.batteryInfo

            val carParam = carParamInfos.find { it.carId == p.carId }

            // Example: gprsEnable false gives the frequency title plus the disabled text; freq 90
            // gives the title plus 1 minute 30 seconds.
            val strParam = carParam?.carParam?.let {
                strUploadFreq + (if (!it.gprsEnable) strDisable else displayTimeBySecond(it.freq.toLong())) + "\n"
            } ?: ""

            // A null stop time, or one of zero or less, adds nothing.
            val strStopTimeValue = p.stopTime?.takeIf { it > 0 }?.let {
                strStopTime + displayTimeBySecond(it.toLong()) + "\n"
            } ?: ""


            val strCarInfo = carInfos.find { it.carId == p.carId }.let {
                it?.let {
                    // The alias is shown only if it is set and differs from carNo, e.g. alias "A"
                    // and carNo "B1" give "A(B1)".
                    val alias = it.aliasName?.takeIf { name -> name != it.carNo }
                    (if (alias != null) "$alias(${it.carNo})" else it.carNo) + "\n"
                }
            } ?: ""

            // Battery text appears only for cars found in carInfos; self and extra percents are
            // joined by ", " inside brackets, and if both are null the text is empty.
            val strBatteryInfo = carInfos.find { it.carId == p.carId }?.let {
                batteryInfo.let {
                    val infoList = listOfNotNull(it?.displayBatteryPercent?.let { "$strSelf $it" }, it?.displayExtBatteryPercent?.let { "$strExtra $it" })
                    if (infoList.isEmpty()) {
                        ""
                    } else {
                        "[${infoList.joinToString()}]"
                    }
                }
            } ?: ""


            val info = strCarInfo + strParam + strStopTimeValue + strBatteryInfo


            // Disabled GPRS overrides the usual icon; without parameters the position's own icon
            // is used.
            val iconId = if (carParam?.carParam?.gprsEnable == false) R.drawable.ic_car_disable else p.displayCarIconId

            carIds.add(p.carId)
            drawCar(p.carId.toString(), info, latLng, iconId, p.direction)

        }
    }

    @SuppressLint("SetTextI18n")
    fun getInfoContents(marker: Marker): View? {
        val view: TextView

        view = LayoutInflater.from(activity).inflate(R.layout.layout_text, null) as TextView

        view.setText(marker.getTitle())

        val paint = view.getPaint()
        paint.isFakeBoldText = true

        return view
    }

     fun onGetCarInfos(carInfos: List<CarInfo>) {
        this.carInfos = carInfos
    }

    /**
     * Updates the marker if one with this tag exists, otherwise draws it; either way it is drawn
     * on top.
     */
    private fun drawCar(tag: String, title: String, latLng: LatLng, iconId: Int, direction: Int) {
        if (activity.getMarker(tag) != null) {
            activity.updateMarker(tag, latLng, direction.toFloat(), iconId, showAsTop = true)
        } else {
            activity.drawMarker(tag, latLng, direction = direction, dstImageId = iconId, showAsTop = true)
        }
        val marker = activity.getMarker(tag)
        marker?.also {
            it.title = title
            // A window that is already open is refreshed with the new title, and in single mode
            // the first car drawn opens its window by itself.
            if (it.isInfoWindowShown || (autoShowInfoWindowWhenSingle && presenter.isSingle)) {
                showInfoWindow(it)
            }
            // Cleared after the first marker in any mode, so the automatic opening can happen at
            // most once.
            autoShowInfoWindowWhenSingle = false
        }
    }

    private fun changeInfoWindowState(marker: Marker?) {
        // Clicking the marker whose window is open closes it; any other marker opens its own
        // window, which becomes the tracked one.
        if (marker == showInfoWindowMarker) {
            hideInfoWindow(marker)
        } else {
            showInfoWindow(marker!!)
        }
    }

    private fun showInfoWindow(marker: Marker) {
        // Example: 500 ms after createTime the delay is 1500 ms and the window opens later on the
        // main looper; showInfoWindowMarker changes only when it really opens.
        val delay = 2000 - (System.currentTimeMillis() - createTime)
        if (delay > 0) {
            handler.postDelayed({
                marker.showInfoWindow()
                showInfoWindowMarker = marker
            }, delay)
        } else {
            marker.showInfoWindow()
            showInfoWindowMarker = marker
        }
    }

    private fun hideInfoWindow(marker: Marker?) {
        marker?.hideInfoWindow()
        // The tracked marker is cleared only if it is the one being hidden.
        if (marker == showInfoWindowMarker) {
            showInfoWindowMarker = null
        }
    }


    /**
     * 根据总共的秒数，显示天，小时，分钟，秒
     *
     * @param total  总共的秒数
     */
    private fun displayTimeBySecond(total: Long): String {
        // A total of zero or less returns "0" followed by the day unit.
        if (total <= 0L) {
            return "0" + activity.getString(R.string.day)
        }

        // Example: 90061 seconds gives 1 day, 1 hour, 1 minute and 1 second; units equal to zero
        // are left out, so 3600 gives only "1" and the hour unit.
        val day = total / 24 / 60 / 60
        val hour = total / 60 / 60 % 24
        val minute = (total / 60 % 60)
        val second = total % 60

        val strBuilder = StringBuilder()

        if (day != 0L) {
            strBuilder.run {
                append(day);
                append(activity.getString(R.string.day));
            }
        }

        if (hour != 0L) {
            strBuilder.run {
                append(hour);
                append(activity.getString(R.string.hour));
            }
        }

        if (minute != 0L) {
            strBuilder.run {
                append(minute);
                append(activity.getString(R.string.min));
            }
        }

        if (second != 0L) {
            strBuilder.run {
                append(second);
                append(activity.getString(R.string.second));
            }
        }
        return strBuilder.toString()
    }

}
