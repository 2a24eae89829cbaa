/*
 * Fetches a car's track history for a time window and looks up the address of coordinates, passing
 * results or resolved error messages to the view. Both requests are tied to this presenter through
 * addToComposite. Address lookups for the same coordinate are not repeated while one is pending:
 * the coordinate goes into a set before the request and leaves it on success or error.
 */
package fentavio.tbit.com.gpsKotlin.mvp.persenter

import com.norrerix.networkframework.network.HttpModule
import com.norrerix.networkframework.network.TbitNetworkException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import fentavio.tbit.com.gpsKotlin.entity.Glob
import fentavio.tbit.com.gpsKotlin.mvp.moudle.AddressMoudle
import fentavio.tbit.com.gpsKotlin.mvp.view.IHistoryView
import fentavio.tbit.com.network.entity.LngLat
import fentavio.tbit.com.network.utils.requestNetwork
import fentavio.norrerix.com.ui.base.BasePresenter

class HistoryPresenter(view: IHistoryView) : BasePresenter<IHistoryView>(view) {

    // Coordinates whose address lookup is still in flight
    private val getAddressLngLats = hashSetOf<LngLat>()

    fun queryHistory(date: String, startTime: String, endTime: String) {
        // The date is put before each time with one space between them, so both ends of the window
        // fall on the same day.
        val startTimeStr = "$date $startTime"
        val endTimeStr = "$date $endTime"
        // The car id is read from Glob.curCarInfo at call time. The request runs on the io
        // scheduler and the view is called on the main thread.
        HttpModule.bikeService.getHistory(startTimeStr, endTimeStr, Glob.curCarInfo.carId)
                .requestNetwork()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .addToComposite(this)
                .subscribeBy(onNext = {
                    view.onQueryHistorySuccess(it)
                }, onError = {
                    val errMsg = TbitNetworkException.resolveNormalNetworkThrowable(it)
                    view.onQueryHistoryFailed(errMsg)
                })
    }

    fun getAddress(lng: Double, lat: Double) {
        val lngLat = LngLat(lng, lat)
        // Membership uses LngLat's equals and hashCode. A call for a coordinate already in the set
        // is dropped without telling the view.
        if (lngLat in getAddressLngLats) return
        getAddressLngLats.add(lngLat)
        // No schedulers are set here, so the callbacks run on whatever thread AddressMoudle's
        // observable emits on. Removing the coordinate in both callbacks lets a later call retry
        // it.
        AddressMoudle.getAddress(lng, lat)
                .addToComposite(this)
                .subscribeBy(onNext = {
                    getAddressLngLats.remove(lngLat)
                    view.onGetAddressSuccess(it)
                }, onError = {
                    getAddressLngLats.remove(lngLat)
                    val errMsg = TbitNetworkException.resolveNormalNetworkThrowable(it)
                    view.onGetAddressFailed(errMsg)
                })
    }

}
