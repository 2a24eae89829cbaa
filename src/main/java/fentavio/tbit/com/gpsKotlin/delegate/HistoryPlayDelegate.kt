/*
 * Drives playback of a recorded track on the history screen through a PositionAnimator. Seek-bar
 * drags, list item clicks and map marker clicks all set the animator's progress. The animator's
 * update callback then recenters the map, moves the car marker, scrolls and highlights the detail
 * list, requests the address and writes the index back to the seek bar. The start and stop
 * callbacks swap the play and stop buttons, and initPosition must be called with the track before
 * the seek bar has a usable range.
 */
package fentavio.tbit.com.gpsKotlin.delegate

import android.os.Handler
import android.os.Looper
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageButton
import android.widget.SeekBar
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import fentavio.tbit.com.gpsKotlin.R
import fentavio.tbit.com.gpsKotlin.activity.HistoryActivity
import fentavio.tbit.com.gpsKotlin.adapter.ISelectAdapter
import fentavio.tbit.com.gpsKotlin.animator.PositionAnimator
import fentavio.tbit.com.network.entity.Position

class HistoryPlayDelegate(val activity: HistoryActivity):
        SeekBar.OnSeekBarChangeListener{

    private val positionAnimator = PositionAnimator()

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Lazy, so the timestamp is taken on the first read in showInfoWindow, not when the delegate
     * is built.
     */
    private val createTime by lazy {
        System.currentTimeMillis()
    }

    init {
        positionAnimator.onUpdateListener = this::onAnimatorValueUpdate
        positionAnimator.onStartListener = this::onAnimatorStart
        positionAnimator.onStopListener = this::onAnimatorStop

        // The range stays empty until initPosition supplies positions.
        activity.findViewById<SeekBar>(R.id.sb_playRate).max = 0
        activity.findViewById<SeekBar>(R.id.sb_playRate).progress = 0
        activity.findViewById<SeekBar>(R.id.sb_playRate).setOnSeekBarChangeListener(this)

        activity.historyAdapter.onItemClickListener = {
            positionAnimator.progress = it
        }
        activity.stopTimeAdapter.onItemClickListener = {
            positionAnimator.progress = it
        }
        activity.findViewById<ImageButton>(R.id.ibtn_history_play).setOnClickListener{
            positionAnimator.start()
        }
        activity.findViewById<ImageButton>(R.id.ibtn_history_stop).setOnClickListener{
            positionAnimator.stop()
        }
    }

    fun initPosition(positions: List<Position>){
        // Goes through the stop button's listener, so a running playback is stopped before its
        // positions are replaced.
        activity.findViewById<ImageButton>(R.id.ibtn_history_stop).performClick()
        positionAnimator.setPositions(positions)
        // The seek bar's range follows the animator, so seek-bar progress and animator progress
        // are the same index.
        activity.findViewById<SeekBar>(R.id.sb_playRate).max = positionAnimator.max
        activity.findViewById<SeekBar>(R.id.sb_playRate).progress = positionAnimator.progress
    }

    fun onMarkerClick(marker: Marker){
        // Only markers that appear in activity.points map to a track index; any other marker is
        // ignored.
        val position = activity.points[marker]
        if(position != null)
            positionAnimator.progress = position
    }

    fun stop(){
        positionAnimator.stop()
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if(fromUser){
            positionAnimator.progress = progress
        }
    }

    private fun onAnimatorStart(){
        var ib = activity.findViewById<ImageButton>(R.id.ibtn_history_play)
        ib.visibility = View.GONE
        ib = activity.findViewById<ImageButton>(R.id.ibtn_history_stop)
        ib.visibility = View.VISIBLE
    }

    private fun onAnimatorStop(){
        var ib = activity.findViewById<ImageButton>(R.id.ibtn_history_play)
        ib.visibility = View.VISIBLE
        ib = activity.findViewById<ImageButton>(R.id.ibtn_history_stop)
        ib.visibility = View.GONE
    }

    private fun onAnimatorValueUpdate(index: Int, position: Position){
        val latLng = LatLng(position.lat, position.lng)

        activity.moveToLatlng(latLng)
        updateCarMarker(latLng, position)

        scrollCenterItem(index)

        (activity.findViewById<RecyclerView>(R.id.rcv_history_detail).adapter as? ISelectAdapter)?.apply {
            setSelectPosition(index)
        }

        activity.getAddress(position)

        activity.findViewById<SeekBar>(R.id.sb_playRate).progress = index
    }

    private fun updateCarMarker(latLng: LatLng, position: Position){
        activity.getMarker(activity.CAR_NAME)?.isVisible = true
        activity.updateMarker(activity.CAR_NAME, latLng, position.direction.toFloat())

        activity.getMarker(activity.CAR_NAME)?.apply {
            title = "${latLng.latitude}, ${latLng.longitude}"
            showInfoWindow(this)
        }

    }

    private fun showInfoWindow(marker: Marker){
        // 创建后2秒内延迟显示信息窗口
        var ms = 2000 - (System.currentTimeMillis() - createTime)
        if(ms > 0L){
            handler.postDelayed({
                marker.showInfoWindow()
            }, ms)
        }else{
            marker.showInfoWindow()
        }
    }

    // 将当前项滚动到可见区域中间
    private fun scrollCenterItem(position: Int){
        val rc = activity.findViewById<RecyclerView>(R.id.rcv_history_detail)
        val lm = rc.layoutManager as LinearLayoutManager
        // The number of rows now on screen; for example, first 10 and last 16 give 7.
        val count = (lm.findLastVisibleItemPosition() - lm.findFirstVisibleItemPosition() + 1)
        // Puts the row half a screen above the target at the top. With count 7 and position 20,
        // row 17 goes to the top and row 20 sits fourth of seven; position 2 clamps to 0.
        lm.scrollToPositionWithOffset(Math.max(0, position - (count - 1) / 2), 0)
    }
}
