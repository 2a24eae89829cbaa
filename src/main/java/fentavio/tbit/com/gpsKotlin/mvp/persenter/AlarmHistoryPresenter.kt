/*
 * Loads alarm history for the current car over a time range and resolves coordinates into an
 * address. Each result, or each error resolved into a message, is forwarded to the view. History
 * requests run on the IO scheduler and report on the main thread, and both subscriptions pass
 * through addToComposite.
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
import fentavio.tbit.com.network.utils.requestNetwork
import fentavio.norrerix.com.ui.base.BasePresenter

class AlarmHistoryPresenter(view: IHistoryView) : BasePresenter<IHistoryView>(view) {

    fun queryAlarmHistory(date: String, startTime: String, endTime: String) {
        // Date and time are joined with one space, and both ends share the same date. For example,
        // date "D" with startTime "08:00" and endTime "09:30" sends "D 08:00" and "D 09:30".
        val startDateTime = "$date $startTime"
        val endDateTime = "$date $endTime"

        // The car id is read from Glob.curCarInfo at call time instead of being passed in.
        HttpModule
                .bikeService
                .getAlarmHistory(
                        startDateTime, endDateTime, Glob.curCarInfo.carId
                )
                .requestNetwork()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .addToComposite()
                .subscribeBy(
                        onError = {
                            val errMsg = TbitNetworkException.resolveNormalNetworkThrowable(it)
                            view.onQueryHistoryFailed(errMsg)
                        },
                        onNext = {
                            view.onQueryHistorySuccess(it)
                        }
                )
    }

    fun getAddress(lo: Double, la: Double) {
        // No schedulers are set here, so these callbacks run on whatever threads
        // AddressMoudle.getAddress uses. Longitude is passed before latitude.
        AddressMoudle.getAddress(lo, la)
                .addToComposite()
                .subscribeBy(
                        onError = {
                            val err = TbitNetworkException.resolveNormalNetworkThrowable(it)
                            view.onGetAddressFailed(err)
                        },
                        onNext = {
                            view.onGetAddressSuccess(it)
                        }
                )
    }

}
