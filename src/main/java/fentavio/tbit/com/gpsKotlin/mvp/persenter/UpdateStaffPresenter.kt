/*
 * Sends staff update and delete requests through HttpModule.bikeService and reports each outcome
 * to an IUpdateStaffView. Both methods build the same chain: the request runs on the RxJava io
 * scheduler, results are observed on the Android main thread, and the view gets one success or one
 * failed callback.
 */
package fentavio.tbit.com.gpsKotlin.mvp.persenter

import com.norrerix.networkframework.network.HttpModule
import com.norrerix.networkframework.network.TbitNetworkException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import fentavio.tbit.com.gpsKotlin.mvp.view.IUpdateStaffView
import fentavio.tbit.com.network.utils.requestNetwork
import fentavio.norrerix.com.ui.base.BasePresenter

class UpdateStaffPresenter(view: IUpdateStaffView) : BasePresenter<IUpdateStaffView>(view) {
    /**
     * Success is reported only when the stream completes, and any items it emits are not passed to
     * the view. An error is first turned into a description string by
     * resolveNormalNetworkThrowable and then passed to onUpdateStaffFailed.
     */
    fun updateStaff(aliasName: String, crowdId: Int, staffId: Int) {
        HttpModule.bikeService.updateStaff(aliasName, crowdId, staffId)
                .requestNetwork().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .addToComposite()
                .subscribeBy(onComplete = {
                    view.onUpdateStaffSuccess()
                }, onError = {
                    view.onUpdateStaffFailed(TbitNetworkException.resolveNormalNetworkThrowable(it))
                })
    }


    fun delStaff(staffId: Int) {
        HttpModule.bikeService.delStaff(staffId)
                .requestNetwork().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .addToComposite()
                .subscribeBy(onComplete = {
                    view.onDelStaffSuccess()
                }, onError = {
                    view.onDelStaffFailed(TbitNetworkException.resolveNormalNetworkThrowable(it))
                })
    }
}
