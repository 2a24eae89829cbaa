/*
 * Manages location sharing on the main map screen: two image buttons start or stop sharing and set
 * or clear the shared "found" flag, and the shared positions of others are shown as map markers. A
 * click shows a progress dialog and asks MainPresenter for the change. isShare and isFound change
 * only in the success handlers, which also swap icons and show or hide the found button.
 * sharePositions holds the last list drawn, so the next update and closing the share know which
 * markers to remove by token.
 */
package fentavio.tbit.com.gpsKotlin.delegate

import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.SPUtils
import com.google.android.gms.maps.model.LatLng
import fentavio.tbit.com.core.config.SpKey
import fentavio.tbit.com.gpsKotlin.R
import fentavio.tbit.com.gpsKotlin.activity.MainActivity
import fentavio.tbit.com.gpsKotlin.fragment.LifecycleFragment
import fentavio.tbit.com.gpsKotlin.mvp.persenter.MainPresenter
import fentavio.tbit.com.gpsKotlin.utils.ShareBitmapFactory
import fentavio.tbit.com.network.entity.SharePosition

class MainShareDelegate(val activity: MainActivity, val presenter: MainPresenter) {
    var isShare = false
    var isFound = false
    var sharePositions: List<SharePosition> = emptyList()

    /**
     * Built on first use, when the first shared position gets its marker icon.
     */
    val shareBitmapFactory by lazy { ShareBitmapFactory(activity) }

    init {
        activity.findViewById<ImageView>(R.id.iv_share).setOnClickListener { this.onShareClick(it) }
        activity.findViewById<ImageView>(R.id.iv_found).setOnClickListener { this.onFoundClick(it) }

        // Sets onStart as the start listener of a LifecycleFragment added to the activity, so the
        // button visibility is refreshed whenever it fires.
        LifecycleFragment().let {
            it.onStartListener = { onStart() }
            it.addByFragmentManager(activity.supportFragmentManager)
        }
    }

    fun onStart() {
        val phoneName = SPUtils.getInstance().getString(SpKey.PHONE_NAME)
        // With no stored phone name, SPUtils returns an empty string and the share button stays
        // hidden.
        activity.findViewById<ImageView>(R.id.iv_share).visibility = if (phoneName.isNotEmpty()) View.VISIBLE else View.GONE
        // The found button is only offered while sharing is on.
        activity.findViewById<ImageView>(R.id.iv_found).visibility = if (isShare) View.VISIBLE else View.GONE
    }

    fun onShareClick(view: View) {
        activity.showProgress(false, activity.getString(R.string.waiting))
        // Sends the opposite of the current state; the flag itself flips in the success handler.
        if (isShare) {
            presenter.closePositionShare()
        } else {
            presenter.openPositionShare()
        }
    }

    fun onFoundClick(view: View) {
        activity.showProgress(false, activity.getString(R.string.waiting))
        // Asks for the inverse of isFound, which only changes in onUpdateFoundSuccess.
        presenter.updateFound(!isFound)
    }

    fun onOpenPositionShareSuccess() {
        activity.hideProgress()
        activity.onShowToast(activity.getString(R.string.open_share_location))
        isShare = true
        activity.findViewById<ImageView>(R.id.iv_share).setImageResource(R.drawable.ic_share_select)
        // A newly opened share always starts as not found, so its icon and flag are reset
        // together.
        isFound = false
        activity.findViewById<ImageView>(R.id.iv_found).setImageResource(R.drawable.ic_found_normal)
        activity.findViewById<ImageView>(R.id.iv_found).visibility = View.VISIBLE
    }

    fun onOpenPositionShareFailed(desc: String) {
        activity.onShowToast(desc)
    }

    fun onClosePositionShareSuccess() {
        activity.hideProgress()
        isShare = false

        // Markers are removed by token before the list is cleared, since afterwards the tokens
        // would be lost.
        sharePositions.forEach {
            activity.removeMarker(it.token)
        }
        sharePositions = emptyList()

        activity.findViewById<ImageView>(R.id.iv_share).setImageResource(R.drawable.ic_share_normal)
        activity.findViewById<ImageView>(R.id.iv_found).visibility = View.GONE
    }

    fun onClosePositionShareFailed(desc: String) {
        activity.onShowToast(desc)
    }

    fun onUpdateFoundSuccess(found: Boolean) {
        activity.hideProgress()
        activity.onShowToast(activity.getString(if (found) R.string.find_car else R.string.close_find_car))
        isFound = found
        activity.findViewById<ImageView>(R.id.iv_found).setImageResource(if (found) R.drawable.ic_found_select else R.drawable.ic_found_normal)
    }

    fun onUpdateFoundFailed(desc: String) {
        activity.onShowToast(desc)
    }

    /**
     * Tokens that were in the previous list but not the new one lose their markers: old tokens a
     * and b with new b and c removes only a's marker.
     */
    fun onGetSharePositionsSuccess(sharePositions: List<SharePosition>) {
        // Remove markers of positions that are no longer shared
        this.sharePositions.map { it.token }.minus(sharePositions.map { it.token })
                .forEach { activity.removeMarker(it) }
        this.sharePositions = sharePositions

        this.sharePositions.forEach {
            val location = LatLng(it.la, it.lo)
            val bitmap = if (it.found) R.drawable.ic_people_found else R.drawable.ic_people_normal
            val token = it.token
            // Draws a marker only for a new token; existing markers are reused and updated below.
            if (activity.getMarker(token) == null) {
                activity.drawMarker(token, location, 0f, bitmap)
            }
            // Runs for every position, including markers just drawn, so each one gets the newest
            // location and an icon from shareBitmapFactory instead of the plain drawable; zIndex
            // -1 keeps them under markers with a higher zIndex.
            activity.getMarker(token)?.let { marker ->
                marker.zIndex = -1f
                marker.position = location
                marker.setIcon(shareBitmapFactory.getShareBitmap(it))
            }
        }
    }

    fun onGetSharePositionsFailed(desc: String) {
        activity.onShowToast(desc)
    }
}
