/*
 * Shows one circular geofence on a Google map and lets the user add, edit or delete it. The drawn
 * circle is found by a single name, its centre is held in latlng and its radius in deviant. Map
 * taps move the centre and the seek bar rescales the radius, and both redraw the circle and re-fit
 * the camera. Callers pick a mode with addGeoStyle, modifyGeoStyle or delGeoStyle, which fill the
 * form and toggle the buttons. The button handlers build a Geo from the form and pass it to the
 * presenter, whose replies reach onShowToast, which hides the progress dialog.
 */
package fentavio.tbit.com.gpsKotlin.fragment

import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.View
import android.widget.SeekBar

import butterknife.OnClick

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.SphericalUtil

import kotlinx.android.synthetic.main.fragment_geo_map.*

import fentavio.tbit.com.gpsKotlin.R
import fentavio.tbit.com.gpsKotlin.config.UserType
import fentavio.tbit.com.gpsKotlin.entity.Glob
import fentavio.tbit.com.gpsKotlin.mvp.persenter.GeoMapPresenter
import fentavio.tbit.com.gpsKotlin.mvp.view.IGeoMapView
import fentavio.tbit.com.map.googlemap.BaseMapFragment
import fentavio.tbit.com.network.entity.Geo
import fentavio.tbit.com.network.entity.LngLat

/**
 *
 * Description 地图片段
 */
class GeoMapFragment : BaseMapFragment(), SeekBar.OnSeekBarChangeListener, IGeoMapView {

    /**
     * Every circle helper uses this one key, so only a single fence circle is ever drawn, updated
     * or looked up.
     */
    private val NAME_GEO = "geo"
    /**
     * Radius in metres; the seek bar only produces values from MIN_DEVIANT to MAX_DEVIANT.
     */
    private var deviant = MIN_DEVIANT
    private var latlng = LatLng(0.0, 0.0)
    /**
     * Last shown fence: its geoId is reused on edit, it is what delete sends, and its name appears
     * in the delete dialog.
     */
    private var mCurGeo = Geo()//当前围栏
    private val circleStrokeWidth by lazy { resources.getDimension(R.dimen.geo_circle_stroke_width) }
    private val circleStrokeColor by lazy { resources.getColor(R.color.geo_circle_stroke) }
    private val circleFillColor by lazy { resources.getColor(R.color.geo_circle_fill) }
    private val presenter = GeoMapPresenter(this)
    /**
     * Invoked after a successful add, edit or delete, once the success toast is shown.
     */
    var onGeoOperationSucceedListener: () -> Unit = {}

    override val mapResId = R.id.map
    override val layoutId = R.layout.fragment_geo_map

    companion object {
        private var MIN_DEVIANT = 50//最小偏离值
        private var MAX_DEVIANT = 5000//最大偏离值
    }

    override fun onMapReady(googleMap: GoogleMap) {
        super.onMapReady(googleMap)
        // Duration 0 jumps without animation; if the car has no position, the camera stays where
        // it is.
        moveToCurCarPosition(0)
        //设置偏移移动监听
        sb_deviant.let {
            it.setOnSeekBarChangeListener(this)
        }
    }

    override fun onMapClick(latLng: LatLng) {
        // A tap moves only the centre; the radius keeps its current value.
        latlng = latLng
        updateCircle()
        animateCenterCircle()
    }

    /**
     * 设置偏移
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Progress set from code, as in showGeo, must not overwrite deviant, so only user drags
        // pass.
        if (!fromUser) return
        // Multiplying before the integer division keeps precision: progress 50 gives 50 + 4950 *
        // 50 / 100 = 2525 m.
        deviant = MIN_DEVIANT + (MAX_DEVIANT - MIN_DEVIANT) * progress / 100
        tv_deviant.let {
            it.text = getString(R.string.unit_metre, deviant)
        }
        updateCircle()
        animateCenterCircle()
    }

    /**
     * 添加围栏的样式
     */
    fun addGeoStyle() {
        // newAddGeo then takes the camera target as the new fence centre.
        moveToCurCarPosition(0)
        showAddBtn()
        showGeo(newAddGeo())
    }

    /**
     * 修改围栏的样式
     */
    fun modifyGeoStyle(geo: Geo) {
        showModifyBtn()
        showGeo(geo)
    }

    /**
     * 删除围栏的样式
     */
    fun delGeoStyle(geo: Geo) {
        // The fence is shown first so that mCurGeo is set before the dialog reads its name.
        modifyGeoStyle(geo)
        onDelClick()
    }

    /**
     * 添加围栏按钮
     */
    @OnClick(R.id.btn_add)
    fun onAddClick() {
        val geo = createGeoBasedOnUserSettings()
        // The name is trimmed in createGeoBasedOnUserSettings, so a name of only spaces is
        // rejected here too.
        if (TextUtils.isEmpty(geo.geoName)) {
            getString(R.string.geo_empty_name).let(::showToast)
            return
        }
        // The dialog can't be dismissed by touch; the presenter's reply hides it through
        // onShowToast.
        showProgress(cancelOnTouch = false, hint = getString(R.string.waiting))
        presenter.addGeo(geo)
    }

    /**
     * 编辑围栏按钮
     */
    @OnClick(R.id.btn_edit)
    fun onEditClick() {
        // The Geo carries mCurGeo.geoId, so the edit targets the fence that is shown.
        val geo = createGeoBasedOnUserSettings()
        if (TextUtils.isEmpty(geo.geoName)) {
            getString(R.string.geo_empty_name).let(::showToast)
            return
        }
        showProgress(cancelOnTouch = false, hint = getString(R.string.waiting))
        presenter.editGeo(geo)
    }

    /**
     * 删除地理围栏按钮
     */
    @OnClick(R.id.btn_del)
    fun onDelClick() {
        // Deletion starts only from the positive button; cancel just closes the dialog.
        AlertDialog.Builder(mContext)
                .setTitle(getString(R.string.dialog_tip))
                .setMessage(getString(R.string.geo_delete_tip, mCurGeo.geoName))
                .setPositiveButton(getString(R.string.dialog_btn_ok)) { _, _ -> delGeo() }
                .setNegativeButton(getString(R.string.dialog_btn_cancel), null)
                .show()
    }

    override fun onShowToast(msg: String) {
        hideProgress()
        msg.let(::showToast)
    }

    override fun onOperationSuccess() {
        getString(R.string.geo_operation_succeed).let(::onShowToast)
        onGeoOperationSucceedListener.invoke()
    }

    override fun onOperationFailed(desc: String) {
        desc.let(::onShowToast)
    }

    /**
     * 将视角移动到当前车的位置
     */
    private fun moveToCurCarPosition(duration: Int? = null) {
        // When the position is null, latlng keeps its old value.
        Glob.curCarInfo.position?.let {
            latlng = LatLng(it.lat, it.lng)
            moveToLatlng(latlng, duration = duration)
        }
    }

    /**
     * 删除围栏
     */
    private fun delGeo() {
        showProgress(cancelOnTouch = false, hint = getString(R.string.waiting))
        presenter.delGeo(mCurGeo)
    }

    /**
     * 显示添加按钮并隐藏编辑按钮
     */
    private fun showAddBtn() {
        btn_add.let {
            it.visibility = View.VISIBLE
            btn_ll_modify.let {
                it.visibility = View.GONE
            }
        }
    }

    /**
     * 显示编辑按钮并隐藏添加按钮
     */
    private fun showModifyBtn() {
        btn_add.let {
            it.visibility = View.GONE
            btn_ll_modify.let {
                it.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 将当前地图中心作为新加围栏的中心
     */
    private fun newAddGeo(): Geo {
        // A new fence starts at the minimum radius; inside with(geo) the name deviant refers to
        // the Geo's field, not the fragment's. If there is no map, the centre falls back to 0,0.
        val geo = Geo()
        with(geo) {
            //初始化属性
            deviant = MIN_DEVIANT
        }
        //更新坐标
        geo.updatePoints(
                map?.cameraPosition?.target?.let { LngLat(it.longitude, it.latitude) }
                        ?: LngLat(0.0, 0.0)
        )
        return geo
    }

    /**
     * 根据用户设置得到一个围栏
     */
    private fun createGeoBasedOnUserSettings(): Geo {
        // Built fresh from the fragment fields and form controls, so mCurGeo itself is never
        // changed by an edit.
        val geo = Geo()
        with(geo) {
            geoId = mCurGeo.geoId//id
            geoName = ed_name.text.toString().trim()//名字
            geoType = Geo.GEO_TYPE_POINT//类型
            updatePoints(latlng.toLngLat())//坐标
            deviant = this@GeoMapFragment.deviant//偏差
            isInWarn = cb_in_warn.isChecked//进围栏报警
            isOutWarn = cb_out_warn.isChecked//出围栏报警
            ownerId = Glob.curCarInfo.carId
            ownerType = UserType.PERSION
        }
        return geo
    }

    /**
     * 显示一个围栏 包括地图上和表单部分
     */
    private fun showGeo(geo: Geo) {
        //显示图形
        addGeoToMap(geo)
        // This must follow addGeoToMap, because getCircle finds the circle that was just drawn.
        centerCircle()
        mCurGeo = geo
        latlng = geo.center()?:LatLng(0.0,0.0)
        //偏离量
        deviant = geo.deviant
        // This is the inverse of the mapping in onProgressChanged: 2525 m gives (2475 * 100) /
        // 4950 = 50.
        sb_deviant.progress = (deviant - MIN_DEVIANT) * 100 / (MAX_DEVIANT - MIN_DEVIANT)
        tv_deviant.text = getString(R.string.unit_metre, deviant)
        //名称
        ed_name.setText(geo.geoName)
        //进围栏报警
        cb_in_warn.isChecked = geo.isInWarn
        //出围栏报警
        cb_out_warn.isChecked = geo.isOutWarn
    }


    private fun addGeoToMap(geo: Geo) {
        // A fence without points draws nothing.
        geo.center()?.apply {
            drawCircle(NAME_GEO, center = this, radius = geo.deviant.toDouble(), fillColor = circleFillColor, strokeColor = circleStrokeColor, strokeWidth = circleStrokeWidth)
        }
    }

    //更新显示的圆
    private fun updateCircle() {
        updateCircle(NAME_GEO, center = latlng, radius = deviant.toDouble())
    }

    //将圆居中
    private fun centerCircle() {
        getCircle(NAME_GEO)?.let {
            val center = it.center
            // Fitting points 1.5 radii out leaves a margin around the circle; passing 0 moves the
            // camera without animation.
            getCirclePonits(center, it.radius * 1.5).apply {
                showLatlngs(this, 0)
            }
        }
    }

    //动画方式将圆居中
    private fun animateCenterCircle() {
        getCircle(NAME_GEO)?.let {
            val center = it.center
            getCirclePonits(center, it.radius * 1.5).apply {
                // No duration is passed here, so showLatlngs uses its default.
                showLatlngs(this)
            }
        }
    }

    /**
     * 获取四个点，那两两点确定的中心为圆心
     */
    private fun getCirclePonits(centre: LatLng, radius: Double): ArrayList<LatLng> {
        val ponitlist = arrayListOf<LatLng>()
        // Headings 0, 90, -90 and -180 are north, east, west and south, and together they frame
        // the circle on every side.
        ponitlist.add(SphericalUtil.computeOffset(centre, radius, 0.0))
        ponitlist.add(SphericalUtil.computeOffset(centre, radius, 90.0))
        ponitlist.add(SphericalUtil.computeOffset(centre, radius, -90.0))
        ponitlist.add(SphericalUtil.computeOffset(centre, radius, -180.0))
        return ponitlist
    }

    /**
     * LngLat takes longitude first, the reverse of LatLng.
     */
    private fun LatLng.toLngLat() = LngLat(longitude, latitude)
    private fun LngLat.toLatlng() = LatLng(lat, lon)

    //获取中心点 取第一个点
    private fun Geo.center() = parsePoints().firstOrNull()?.toLatlng()

    /**
     * Only onProgressChanged reacts to the seek bar.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
    }
}
