/*
 * Shows a selected day's GPS track on a map, with a list panel below it. Once the map is ready,
 * the presenter is queried for today, and the dialog can start later queries. On success, the
 * positions are copied into shared lists, and coordinates and stop infos are derived from them.
 * Both adapters are then refreshed, the map is redrawn, and the displayed set goes to
 * playDelegate. The list toggle switches between all points and stop points, and
 * getDisplayPositions keeps playback on the same set as the list.
 */
package fentavio.tbit.com.gpsKotlin.activity

import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.util.Log

import butterknife.OnClick

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker

import java.util.Calendar
import java.util.Collections

import kotlinx.android.synthetic.main.activity_history.*

import fentavio.tbit.com.core.utils.day
import fentavio.tbit.com.core.utils.month
import fentavio.tbit.com.core.utils.year
import fentavio.tbit.com.gpsKotlin.R
import fentavio.tbit.com.gpsKotlin.adapter.HistoryPositionAdapter
import fentavio.tbit.com.gpsKotlin.adapter.StopTimeAdapter
import fentavio.tbit.com.gpsKotlin.base.BaseBarMapActivity
import fentavio.tbit.com.gpsKotlin.delegate.HistoryPlayDelegate
import fentavio.tbit.com.gpsKotlin.mvp.persenter.HistoryPresenter
import fentavio.tbit.com.gpsKotlin.mvp.view.IHistoryView
import fentavio.tbit.com.gpsKotlin.utils.parseStopInfosWithStartEndPostion
import fentavio.tbit.com.gpsKotlin.utils.StopInfo
import fentavio.tbit.com.network.entity.Position
import fentavio.norrerix.com.ui.custom.SelectDateDialog

class HistoryActivity : BaseBarMapActivity(), IHistoryView {
    override val mapResId = R.id.map

    private val LINE_NAME = "line"
    val CAR_NAME = "accountCar"

    /**
     * 轨迹点
     */
    val points = mutableMapOf<Marker, Int>()
    val positions = mutableListOf<Position>()
    val stopInfos = mutableListOf<StopInfo>()
    /**
     * Held as a lambda so it reads the lists' current contents; in stop mode it builds a fresh
     * list of stop positions on each call.
     */
    var getDisplayPositions: () -> List<Position> = { positions }
    /**
     * Empty until the first successful query, then replaced as a whole each time.
     */
    var latLngs = Collections.emptyList<LatLng>()

    override val presenter = HistoryPresenter(this)

    /**
     * 历史轨迹时间
     */
    val startDate = Calendar.getInstance().apply {
        set(
                year,
                month,
                day,
                0, 0 , 0
        )
    }

    /**
     * Calendar months are zero-based, so 1 is added: a month field of 2 gives "3". Fields are not
     * zero-padded, and the string is built once, so the dialog always opens on this date.
     */
    val historyDate = "${startDate.year}-${startDate.month + 1}-${startDate.day}"
    val historyST = "00:00:00"
    val historyET = "23:59:59"

    /**
     * The adapter shares the positions list itself, which is why success clears and refills it
     * rather than reassigning it.
     */
    val historyAdapter: HistoryPositionAdapter by lazy {
        HistoryPositionAdapter(this, positions)
    }
    val stopTimeAdapter: StopTimeAdapter by lazy {
        StopTimeAdapter(this, stopInfos)
    }

    var isShowHistoryDetail = false

    /**
     * Assigned in init; onDestroy and queryHistory rely on init having run first.
     */
    lateinit var playDelegate: HistoryPlayDelegate

    override fun init(savedInstanceState: Bundle?) {
        // The layout must be set before the synthetic view properties below are used.
        setContentView(R.layout.activity_history)
        playDelegate = HistoryPlayDelegate(this)

        rcv_history_detail.layoutManager = LinearLayoutManager(this)
        rcv_history_detail.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        rcv_history_detail.adapter = historyAdapter
    }

    override fun onDestroy() {
        playDelegate.stop()
        super.onDestroy()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        super.onMapReady(googleMap)
        // The query waits for the map because a successful result draws on it straight away.
        queryHistory(historyDate, historyST, historyET)
    }

    override fun onMarkerClick(marker: Marker): Boolean {
        playDelegate.onMarkerClick(marker)
        return super.onMarkerClick(marker)
    }

    @OnClick(R.id.ll_hostory_arrow)
    fun onHistoryArrowClick() {
        if (isShowHistoryDetail) {
            hideHistoryDetail()
        } else {
            showHistoryDetail()
        }
    }

    @OnClick(R.id.tv_map_home)
    fun onHomeClick() {
        toHome()
    }

    @OnClick(R.id.tv_logout)
    fun onLogoutClick() {
        logout()
    }

    @OnClick(R.id.tv_history_query)
    fun onQueryHistoryClick() {
        // The dialog starts from the default day and range; confirming it starts a new query,
        // which stops playback first.
        val dialog = SelectDateDialog()
        dialog.setDate(historyDate)
        dialog.setStartTime(historyST)
        dialog.setEndTime(historyET)
        dialog.setPositiveClickListener(SelectDateDialog.onPositiveClickListener { date, startTime, endTime ->
            Log.i("HistoryActivity", "$date $startTime $endTime")
            queryHistory(date, startTime, endTime)
        })
        showDialog(dialog)
    }

    @OnClick(R.id.tv_switch_list)
    fun onSwitchListClick() {
        // The attached adapter is the only record of the list mode; in stop mode the point markers
        // are hidden.
        if (rcv_history_detail.adapter == stopTimeAdapter) {
            rcv_history_detail.adapter = historyAdapter
            getDisplayPositions = { positions }
            points.keys.forEach { it.isVisible = true }
        } else {
            rcv_history_detail.adapter = stopTimeAdapter
            getDisplayPositions = { stopInfos.map { it.position } }
            points.keys.forEach { it.isVisible = false }
        }
        playDelegate.initPosition(getDisplayPositions())
        // The camera is re-fitted to the whole track at zoom 16, whichever mode is chosen.
        showLatlngs(latLngs, 16f)
    }

    override fun onShowToast(msg: String) {
        hideProgress()
        showToast(msg)
    }

    override fun onQueryHistoryFailed(desc: String) {
        onShowToast(desc)
    }

    override fun onQueryHistorySuccess(positions: List<Position>) {
        hideProgress()

        // The list is filled in place because both historyAdapter and drawPoints read this shared
        // list.
        this.positions.clear()
        this.positions.addAll(positions)

        this.latLngs = positions.map {
            LatLng(it.lat, it.lng)
        }
        historyAdapter.notifyDataSetChanged()

        stopInfos.clear()
        // Stops are derived from the new positions before playDelegate gets the displayed set.
        stopInfos.addAll(positions.parseStopInfosWithStartEndPostion)
        stopTimeAdapter.notifyDataSetChanged()

        // Clears an address that belongs to the previous track.
        tv_address.text = ""

        playDelegate.initPosition(getDisplayPositions())
        showTrack()

        // With an empty result a toast is shown and the panel stays as it is.
        if (positions.isEmpty()) {
            showToast(getString(R.string.track_empty))
        } else {
            showHistoryDetail()
        }
    }

    fun getAddress(position: Position) {
        tv_address.text = getString(R.string.loading_address)
        // The loading text stays until onGetAddressSuccess replaces it; on failure only a toast is
        // shown.
        presenter.getAddress(position.lo, position.la)
    }

    override fun onGetAddressSuccess(address: String) {
        tv_address.text = address
    }

    override fun onGetAddressFailed(desc: String) {
        onShowToast(desc)
    }

    private fun queryHistory(date: String, startTime: String, endTime: String) {
        playDelegate.stop()
        showProgress(false, getString(R.string.track_history))
        presenter.queryHistory(date, startTime, endTime)
    }

    private fun showTrack() {
        // Old lines and markers are removed first, because marker names such as "0" are reused for
        // every track.
        cleanMap()
        drawLines(LINE_NAME, latLngs, R.drawable.start, R.drawable.end)
        drawPoints()
        drawCarMarker()
        showLatlngs(latLngs, 16f)
    }

    private fun drawPoints() {
        // The old markers were removed by cleanMap, so their entries are dropped.
        points.clear()
        positions.forEachIndexed { index: Int, point: Position ->
            drawMarker(index.toString(), LatLng(point.lat, point.lng), point.direction, R.drawable.icon_point)
            val marker = getMarker(index.toString())
            marker?.let {
                points[it] = index
                // Visibility follows the current mode, so a new query made in stop mode keeps the
                // points hidden.
                it.isVisible = rcv_history_detail.adapter == historyAdapter
            }
        }
    }

    private fun drawCarMarker() {
        // The car marker starts at the first position; nothing is drawn for an empty track.
        positions.firstOrNull()?.let {
            drawMarker(CAR_NAME, LatLng(it.lat, it.lng), it.direction, R.drawable.ic_car_online)
            getMarker(CAR_NAME)?.let { marker ->
                marker.isVisible = true
                marker.title = "${it.lat}, ${it.lng}"
            }
        }
    }

    private fun showHistoryDetail() {
        isShowHistoryDetail = true
        // Slides the panel up by the list's current height; a height of 0 gives no movement.
        ll_history_detail.animate().translationY(-rcv_history_detail.height.toFloat()).start()
        iv_hostory_arrow.animate().rotation(180f).start()
    }

    private fun hideHistoryDetail() {
        isShowHistoryDetail = false
        ll_history_detail.animate().translationY(0f).start()
        iv_hostory_arrow.animate().rotation(0f).start()
    }
}
