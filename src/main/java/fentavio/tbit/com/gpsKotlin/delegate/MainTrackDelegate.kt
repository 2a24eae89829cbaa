/*
 * Draws the current car's trail as a named polyline on the main map. The track text view turns the
 * trail on by asking the presenter for the last half hour of history, and turns it off locally.
 * Each position update appends the current car's point to historyPositions and redraws the line,
 * capped at 200 points. Changing the car clears the trail and fetches it again if it is shown.
 */
package fentavio.tbit.com.gpsKotlin.delegate

import android.view.View
import android.widget.TextView
import com.google.android.gms.maps.model.LatLng
import fentavio.tbit.com.gpsKotlin.R
import fentavio.tbit.com.gpsKotlin.activity.MainActivity
import fentavio.tbit.com.gpsKotlin.entity.Glob
import fentavio.tbit.com.gpsKotlin.mvp.persenter.MainPresenter
import fentavio.tbit.com.network.entity.Position

class MainTrackDelegate(val activity: MainActivity, val presenter: MainPresenter) {
    var isShowHistory = false
    /**
     * Name used to draw, update and remove this one polyline on the activity.
     */
    val NAME_HISTORY_POSITION = "history_position"
    var curPosition: Position? = null
    var positions: List<Position> = emptyList()
    val historyPositions = mutableListOf<LatLng>()

    init {
        activity.findViewById<TextView>(R.id.tv_track).setOnClickListener { this.onHistoryClick(it) }
    }

    /**
     * Uses the last received positions to find the newly selected car, then drops the old car's
     * trail.
     */
    fun onCurCarIdNoChange() {
        curPosition = positions.firstOrNull { it.carId == Glob.curCarInfo.carId }
        historyPositions.clear()
        activity.removeLines(NAME_HISTORY_POSITION)
        if (isShowHistory) {
            presenter.getHistoryInHalfHour()
        }
    }

    fun onHistoryClick(view: View) {
        // Turning on needs a fetch, and the flag is set only when it succeeds; turning off just
        // removes the line.
        if (!isShowHistory) {
            activity.showProgress(false, activity.getString(R.string.waiting))
            presenter.getHistoryInHalfHour()
        } else {
            activity.removeLines(NAME_HISTORY_POSITION)
            isShowHistory = false
            activity.showMyLocation(false)
            activity.showToast(activity.getString(R.string.close_tracing))
        }
    }

    fun onGetHistoryInHalfHourSuccess(positions: List<Position>) {
        activity.hideProgress()
        historyPositions.clear()
        // The fetched history replaces the whole trail, not merged with earlier points.
        historyPositions.addAll(positions.map { LatLng(it.lat, it.lng) })
        activity.drawLines(NAME_HISTORY_POSITION, historyPositions)
        isShowHistory = true
        activity.showMyLocation(true)
        activity.showToast(activity.getString(R.string.open_tracing))
    }

    fun onGetHistoryInHalfHourFailed(desc: String) {
        activity.onShowToast(desc)
    }

    fun onGetPositionSucceed(positions: List<Position>) {
        this.positions = positions

        curPosition = positions.firstOrNull { it.carId == Glob.curCarInfo.carId }
        curPosition?.let { cur ->
            val lastLatLng = historyPositions.lastOrNull()
            // A point is added when the trail is empty or the car moved; an identical latitude and
            // longitude is skipped.
            if (lastLatLng?.let { it.latitude == cur.lat && it.longitude == cur.lng } != true) {
                historyPositions.add(LatLng(cur.lat, cur.lng))
                // 最多200个点，超过的删掉前面
                if (historyPositions.size > 200) {
                    // Drops the oldest point, so 201 points shrink back to 200.
                    historyPositions.removeAt(0)
                }
                // Redrawn on each new point, even while the trail toggle is off.
                activity.updateLines(NAME_HISTORY_POSITION, historyPositions)
            }
        }
    }
}
