/*
 * Loads and deletes the crowds of a car for the crowd list view, running each request on the IO
 * scheduler and returning results on the Android main thread. Failures reach the view after
 * TbitNetworkException.resolveNormalNetworkThrowable converts the throwable.
 */
package fentavio.tbit.com.gpsKotlin.mvp.persenter

import com.norrerix.networkframework.network.HttpModule
import com.norrerix.networkframework.network.TbitNetworkException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import fentavio.tbit.com.gpsKotlin.mvp.view.ICrowdListView
import fentavio.tbit.com.network.utils.requestNetwork
import fentavio.norrerix.com.ui.base.BasePresenter

class CrowdListPresenter(view: ICrowdListView) : BasePresenter<ICrowdListView>(view) {

    /**
     * Each emitted crowd list goes to onLoadCrowdSuccess, and completion has no handler, so an
     * empty list still counts as a success.
     */
    fun loadCrowd(carId: Int) {
        HttpModule.bikeService.queryCrowds(carId)
                .requestNetwork()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .addToComposite()
                .subscribeBy(
                        onError = {
                            view.onLoadCrowdFailed(TbitNetworkException.resolveNormalNetworkThrowable(it))
                        },
                        onNext = {
                            view.onLoadCrowdSuccess(it)
                        }
                )
    }

    /**
     * Emitted items are ignored and success is reported only when the stream completes, so a
     * stream that ends in an error gives only onDelCrowdFailed.
     */
    fun delCrowd(crowdId: Int) {
        HttpModule.bikeService.delCrowd(crowdId)
                .requestNetwork()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .addToComposite()
                .subscribeBy(
                        onError = { view.onDelCrowdFailed(TbitNetworkException.resolveNormalNetworkThrowable(it)) },
                        onComplete = { view.onDelCrowdSuccess() }
                )
    }
}
