/*
 * Shows a car's alarm positions for one date and time range on a Google map, with a list panel
 * that slides up from the bottom. The init block builds today's defaults; the first query runs
 * only once the map is ready, and the presenter reports back through onQueryHistorySuccess/Failed
 * and onGetAddressSuccess/Failed. A successful query refills the positions list that the adapter
 * wraps, draws a marker at the first position and opens the panel. Tapping a row moves that same
 * marker, loads the row's address and scrolls the row toward the middle of the list.
 */
package fentavio.tbit.com.gpsKotlin.activity

import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.OnClick

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng

import java.util.Calendar

import fentavio.tbit.com.core.utils.day
import fentavio.tbit.com.core.utils.month
import fentavio.tbit.com.core.utils.year
import fentavio.tbit.com.gpsKotlin.R
import fentavio.tbit.com.gpsKotlin.adapter.AlarmHistoryAdapter
import fentavio.tbit.com.gpsKotlin.adapter.ISelectAdapter
import fentavio.tbit.com.gpsKotlin.base.BaseBarMapActivity
import fentavio.tbit.com.gpsKotlin.entity.Glob
import fentavio.tbit.com.gpsKotlin.mvp.persenter.AlarmHistoryPresenter
import fentavio.tbit.com.gpsKotlin.mvp.view.IHistoryView
import fentavio.tbit.com.network.entity.Position
import fentavio.norrerix.com.ui.custom.SelectDateDialog

/**
 * 报警历史页面
 */
class AlarmHistoryActivity : BaseBarMapActivity(), IHistoryView {
    /**
     * Marker key shared by drawMarker on success and updateMarker on row click, so a click moves
     * the marker that the query drew.
     */
    private val NAME_CAR = "accountCar"
    /**
     * Follows what showHistoryDetail and hideHistoryDetail last did, so the arrow click toggles
     * the panel.
     */
    private var isShowHistoryDetail = false
    override val mapResId: Int = R.id.map
    /**
     * 今天凌晨 00:00:00
     */
    val startDate: Calendar
    /**
     * 日期
     */
    val historyDate: String
    /**
     * 开始时间
     */
    val historyST: String
    /**
     * 结束时间
     */
    val historyET: String
    /**
     * 报警列表
     */
    private val positions = mutableListOf<Position>()

    override val presenter: AlarmHistoryPresenter = AlarmHistoryPresenter(this)

    /**
     * The adapter holds the same positions list that onQueryHistorySuccess clears and refills,
     * which is why notifyDataSetChanged must follow every change to it.
     */
    val adapter: AlarmHistoryAdapter by lazy {
        AlarmHistoryAdapter(this@AlarmHistoryActivity, positions)
    }

    /**
     * Runs when the activity object is built, before init(savedInstanceState). These values are
     * vals, so a query from the dialog never changes them.
     */
    init {
        startDate = Calendar.getInstance()
        /*当天0点*/
        startDate.set(startDate.year, startDate.month, startDate.day, 0, 0, 0)
        // Fields are joined without zero padding, and one is added to the month value.
        historyDate = "${startDate.year}-${startDate.month + 1}-${startDate.day}"
        historyST = "00:00:00"
        historyET = "23:59:59"
    }

    override fun init(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_alarm_history)

        /*设置标题和左右图标*/
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.alarm_history)
        findViewById<ImageButton>(R.id.iv_title_left).setImageResource(R.drawable.ic_home)
        findViewById<ImageButton>(R.id.iv_title_left).setOnClickListener { toHome() }
        findViewById<ImageButton>(R.id.iv_title_right).setImageResource(R.drawable.ic_login_out)
        findViewById<ImageButton>(R.id.iv_title_right).setOnClickListener { logout() }

        /*设置历史点击*/
        adapter.onItemClickListener = { position, bean ->
            val latLng = LatLng(bean.lat, bean.lng)
            updateMarker(NAME_CAR, latLng)
            moveToLatlng(latLng, 16f)
            getAddress(bean.lo, bean.la)
            /*滑动居中显示选中*/
            scrollCenterItem(position)
            val rcv_history_detail = findViewById<RecyclerView>(R.id.rcv_history_detail)
            (rcv_history_detail.adapter as? ISelectAdapter)?.setSelectPosition(position)
        }

       // scrollCenterItem casts this layout manager to LinearLayoutManager, so another manager
       // type would make that cast throw.
       findViewById<RecyclerView>(R.id.rcv_history_detail).layoutManager =  LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rcv_history_detail).addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        findViewById<RecyclerView>(R.id.rcv_history_detail).adapter =  adapter

    }

    /**
     * The query waits for the map because the success callback draws markers and moves the camera.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        super.onMapReady(googleMap)
        queryAlarm(historyDate, historyST, historyET)
    }

    @OnClick(R.id.btn_query_history)
    fun onQueryHistoryClick() {
        // The dialog always opens with today's defaults, not with the range of the last query.
        var dialog = SelectDateDialog()
        dialog.setDate(historyDate)
        dialog.setStartTime(historyST)
        dialog.setEndTime(historyET)
        dialog.setPositiveClickListener(object : SelectDateDialog.onPositiveClickListener {
            override fun positiveClick(date: String, startTime: String, endTime: String) {
                Log.i("AlarmHistoryActivity", date + " " + startTime + " " + endTime)
                queryAlarm(date, startTime, endTime)
            }
        })
        showDialog(dialog)
    }

    @OnClick(R.id.iv_hostory_arrow)
    fun onHistoryArrowClick() {
        if (isShowHistoryDetail) {
            hideHistoryDetail()
        } else {
            showHistoryDetail()
        }
    }

    /**
     * Every callback that reports a message ends the progress dialog that queryAlarm opened.
     */
    override fun onShowToast(msg: String) {
        hideProgress()
        showToast(msg)
    }

    override fun onQueryHistorySuccess(result: List<Position>) {
        hideProgress()
        // The map and the address text are cleared before the refill, so nothing from an earlier
        // query stays on screen.
        cleanMap()
        findViewById<TextView>(R.id.tv_address).text = ""
        positions.clear()
        positions.addAll(result)
        adapter.notifyDataSetChanged()

        // With an empty result only a toast is shown; the map stays cleared and the panel is not
        // moved.
        val firstPosition: Position? = result.firstOrNull()
        if (firstPosition != null) {
            val latLng = LatLng(firstPosition.lat, firstPosition.lng)
            drawMarker(NAME_CAR, latLng, firstPosition.direction, R.drawable.ic_car_online, false, true)
            // The marker's title is the car number from Glob.curCarInfo.
            getMarker(NAME_CAR)?.title = Glob.curCarInfo.carNo
            moveToLatlng(latLng, 16f)
            getAddress(firstPosition.lo, firstPosition.la)
            showHistoryDetail()
        } else {
            /*空数据*/
            showToast(getString(R.string.alarm_empty))
        }
    }

    override fun onQueryHistoryFailed(desc: String) {
        onShowToast(desc)
    }

    override fun onGetAddressSuccess(address: String) {
        findViewById<TextView>(R.id.tv_address).text = address
    }

    override fun onGetAddressFailed(desc: String) {
        onShowToast(desc)
    }

    private fun queryAlarm(date: String, startTime: String, endTime: String) {
        // The progress shown here is hidden by onQueryHistorySuccess or by the failure path
        // through onShowToast.
        showProgress(false, getString(R.string.loading_alarm))
        presenter.queryAlarmHistory(date, startTime, endTime)
    }

    private fun showHistoryDetail() {
        isShowHistoryDetail = true
        // The panel moves up by the list's current height, so it does not move while the list has
        // not been laid out and its height is 0.
        findViewById<LinearLayout>(R.id.ll_history_detail).animate().translationY(-findViewById<RecyclerView>(R.id.rcv_history_detail).height.toFloat()).start()
        findViewById<ImageView>(R.id.iv_hostory_arrow).animate().rotation(180f).start()
    }

    private fun hideHistoryDetail() {
        isShowHistoryDetail = false

        // A translation of 0 puts the panel back at its laid-out position, hiding the list.
        findViewById<LinearLayout>(R.id.ll_history_detail).animate().translationY(0f).start()
        findViewById<ImageView>(R.id.iv_hostory_arrow).animate().rotation(0f).start()
    }

    /**
     * 滑动item居中
     */
    private fun scrollCenterItem(position: Int) {
        var rcv_history_detail = findViewById<RecyclerView>(R.id.rcv_history_detail)
        var layoutManager = rcv_history_detail.layoutManager as LinearLayoutManager
        // The rows above the centre are (visible count - 1) / 2. With rows 3 to 9 visible, the
        // count is 7 and 3 rows go above, so tapping row 10 puts row 7 at the top and row 10
        // fourth of seven. Near the start the value turns negative, so position 1 gives -2, which
        // is clamped to 0.
        val centerPosition = position - (layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() + 1 - 1) / 2
        layoutManager.scrollToPositionWithOffset(Math.max(0, centerPosition), 0)
    }

    /**
     * 获取地址
     */
    private fun getAddress(lo: Double, la: Double) {
        // This placeholder stays until onGetAddressSuccess replaces it. On failure it stays, and a
        // toast is shown instead.
        findViewById<TextView>(R.id.tv_address).text = getString(R.string.loading_address)
        presenter.getAddress(lo, la)
    }
}
