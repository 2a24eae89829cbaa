/*
 * Shows the current car's speed, GPS time, state title, signal icons and address on the main
 * screen. The presenter delivers position and parameter lists, which are cached here. Both public
 * refresh entry points end in updateCurCarInfo. That method picks the entries whose carId equals
 * Glob.curCarInfo.carId, fills the views and asks the presenter for the address. The address
 * result comes back through onGetAddressSuccess or onGetAddressFailed.
 */
package fentavio.tbit.com.gpsKotlin.delegate

import android.widget.ImageView
import android.widget.TextView
import fentavio.tbit.com.gpsKotlin.R
import fentavio.tbit.com.gpsKotlin.activity.MainActivity
import fentavio.tbit.com.gpsKotlin.entity.Glob
import fentavio.tbit.com.gpsKotlin.mvp.persenter.MainPresenter
import fentavio.tbit.com.gpsKotlin.utils.displayCarState
import fentavio.tbit.com.gpsKotlin.utils.gmsLevel
import fentavio.tbit.com.gpsKotlin.utils.gpsLevel
import fentavio.tbit.com.network.entity.CarParamInfo
import fentavio.tbit.com.network.entity.Position

/**
 * @Title: MainCurCarInfoDelegate
 * @Package fentavio.tbit.com.gpsKotlin.delegate
 * @Description: 主页主要车辆信息的展示
 */
class MainCurCarInfoDelegate(
        val activity: MainActivity,
        val presenter: MainPresenter
) {
    /**
     * Position matched for the current car by the last update; null when the cached list held no
     * entry for it.
     */
    var curPosition: Position? = null
    /**
     * Kept with carParamInfos so a refresh without new data can match the current car again.
     */
    var positions: List<Position> = emptyList()
    var carParamInfos: List<CarParamInfo> = emptyList()

    // 刷新当前车辆（未改变了当前车辆）
    fun onCurCarIdNoChange() {
        // Matches the cached lists against the current carId again, without fetching anything.
        updateCurCarInfo()
    }

    // 获取位置信息成功
    fun onGetPositionAndParamSucceed(positions: List<Position>, carParamInfos: List<CarParamInfo>) {
        this.positions = positions
        this.carParamInfos = carParamInfos
        updateCurCarInfo()
    }

    // 获取地址信息成功
    fun onGetAddressSuccess(address: String) {
        // 显示地址
        activity.findViewById<TextView>(R.id.tv_address).text = address
    }

    // 获取地址信息失败
    // desc:错误信息
    fun onGetAddressFailed(desc: String) {
        activity.onShowToast(desc)
    }


    /**
     * 更新当前车辆信息
     */
    private fun updateCurCarInfo() {
        // find returns the first match, so later duplicates for the same carId are ignored; an
        // empty list yields null and takes the placeholder branch.
        curPosition = positions.find { it.carId == Glob.curCarInfo.carId }
        val carParamInfo = carParamInfos.find { it.carId == Glob.curCarInfo.carId }
        // 根据当前车辆的位置信息显示当前信息
        if (curPosition != null) {
            // Copied to a local val because curPosition is a mutable property, which Kotlin will
            // not smart-cast.
            val cur = curPosition!!
            activity.findViewById<TextView>(R.id.tv_speed).text = "${cur.speed}km/hr"
            // Swapping the space for a newline puts date and time on two lines; a null gpstime
            // shows "--".
            activity.findViewById<TextView>(R.id.tv_date_time).text = cur.gpstime?.replace(" ", "\n") ?: "--"
            // The disabled text appears only when gprsEnable is explicitly false; missing param
            // info, carParam or gprsEnable all default to true, so the car state is shown.
            activity.findViewById<TextView>(R.id.tv_title).text = if (!(carParamInfo?.carParam?.gprsEnable ?: true)) activity.getString(
                R.string.car_disable
            ) else cur.displayCarState
            // 设置信号强弱
            activity.findViewById<ImageView>(R.id.iv_gps_single).setImageResource(getSingleIconId(cur.gpsLevel))
            activity.findViewById<ImageView>(R.id.iv_gms_single).setImageResource(getSingleIconId(cur.gmsLevel))

            // 显示正在获取地址
            activity.findViewById<TextView>(R.id.tv_address).text = activity.getString(R.string.loading_address)
            // 根据经纬度获取地址
            presenter.getAddress(cur.lo, cur.la)
            // 缓存当前Position
            Glob.curCarInfo.position = cur
        } else {
            // With no matching position no address is requested, and Glob.curCarInfo.position
            // keeps whatever it held before.
            activity.findViewById<TextView>(R.id.tv_speed).text = "--km/hr"
            activity.findViewById<TextView>(R.id.tv_date_time).text = "--"
            activity.findViewById<TextView>(R.id.tv_title).text = activity.getString(R.string.bike)
            // 设置信号强弱
            activity.findViewById<ImageView>(R.id.iv_gps_single).setImageResource(R.drawable.iv_single0)
            activity.findViewById<ImageView>(R.id.iv_gms_single).setImageResource(R.drawable.iv_single0)
        }
    }

    // 根据信号强弱值返回相应信号Icon资源
    private fun getSingleIconId(level: Int): Int {
        // Example: level 4 maps to iv_single2. Levels above 6, and negative levels, fall to
        // iv_single4.
        return when (level) {
            0    -> R.drawable.iv_single0
            1, 2 -> R.drawable.iv_single1
            3, 4 -> R.drawable.iv_single2
            5, 6 -> R.drawable.iv_single3
            else -> R.drawable.iv_single4
        }
    }
}
