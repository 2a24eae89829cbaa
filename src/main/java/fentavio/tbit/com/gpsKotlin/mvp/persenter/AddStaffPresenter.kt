/*
 * Adds a staff entry to a crowd on the server and tells the view whether it worked. The request
 * runs on the IO scheduler, results come back on the Android main thread, and the subscription
 * passes through addToComposite first.
 */
package fentavio.tbit.com.gpsKotlin.mvp.persenter

import com.norrerix.networkframework.network.HttpModule
import com.norrerix.networkframework.network.TbitNetworkException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import fentavio.tbit.com.gpsKotlin.mvp.view.IAddStaffView
import fentavio.tbit.com.network.utils.requestNetwork
import fentavio.norrerix.com.ui.base.BasePresenter

class AddStaffPresenter(view: IAddStaffView) : BasePresenter<IAddStaffView>(view) {

    fun addStaff(crowdId: Int, machineNo: String, password: String) {
        // The service argument order is machine number, password, then crowd id. Success fires on
        // completion, and errors are resolved into a message first.
        HttpModule
                .bikeService
                .addStaff(machineNo, password, crowdId)
                .requestNetwork()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .addToComposite()
                .subscribeBy(
                        onError = {
                            val err = TbitNetworkException.resolveNormalNetworkThrowable(it)
                            view.onAddStaffFailed(err)
                        },
                        onComplete = {
                            view.onAddStaffSuccess()
                        }
                )
    }
}
