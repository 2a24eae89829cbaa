/*
 * Fetches wake-up info for a machine number and keeps the last successful result, so a repeat
 * request for the same machine can skip the network. getWakeUpInfo chooses the cached or network
 * Observable, subscribes to it, hands each item to the caller's success lambda and shows errors as
 * a toast.
 */
package fentavio.tbit.com.gpsKotlin.mvp.persenter

import com.norrerix.networkframework.network.HttpModule
import com.norrerix.networkframework.network.TbitNetworkException
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import fentavio.tbit.com.gpsKotlin.mvp.view.IWakeUpView
import fentavio.tbit.com.network.entity.WakeUpInfo
import fentavio.tbit.com.network.utils.requestNetwork
import fentavio.norrerix.com.ui.base.BasePresenter

class WakeUpPresenter(view: IWakeUpView) : BasePresenter<IWakeUpView>(view) {

    /**
     * Holds the last fetched info. It is cleared whenever a network fetch starts, so a failed
     * fetch leaves nothing cached.
     */
    private var wakeUpInfo: WakeUpInfo? = null
    private var wakeUpMachineNo: String? = null

    fun getWakeUpInfo(machineNo: String, userCache: Boolean = false, success: (info: WakeUpInfo) -> Unit) {
        getWakeUpInfoObservable(machineNo, userCache).subscribeBy(onNext = success, onError = {
            view.onShowToast(TbitNetworkException.resolveNormalNetworkThrowable(it))
        })
    }

    /**
     * Example: after a fetch for "A" succeeds, a call for "A" with userCache=true returns the
     * cached item. A call for "B", or any call with userCache=false, goes to the network.
     */
    private fun getWakeUpInfoObservable(machineNo: String, userCache: Boolean): Observable<WakeUpInfo> =
            (if (userCache) getCacheWakeUpInfoObservable(machineNo) else null) ?: getNetWakeUpInfoObservable(machineNo)

    /**
     * Returns null when nothing is cached for this machineNo.
     */
    private fun getCacheWakeUpInfoObservable(machineNo: String): Observable<WakeUpInfo>? =
            wakeUpInfo?.takeIf { wakeUpMachineNo == machineNo }?.let { Observable.just(it).observeOn(AndroidSchedulers.mainThread()).addToComposite() }

    private fun getNetWakeUpInfoObservable(machineNo: String): Observable<WakeUpInfo> {
        wakeUpInfo = null

        return HttpModule.bikeService.getWakeUpInfo(machineNo)
                .requestNetwork()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .addToComposite()
                .doOnNext { wakeUpInfo = it; wakeUpMachineNo = machineNo }
    }

}
