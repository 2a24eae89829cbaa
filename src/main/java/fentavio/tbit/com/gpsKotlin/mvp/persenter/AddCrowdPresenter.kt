/*
 * Creates a crowd for a car on the server and reports the outcome to the view. The call runs on
 * the IO scheduler, its result arrives on the Android main thread, and the subscription goes
 * through addToComposite before it starts.
 */
package fentavio.tbit.com.gpsKotlin.mvp.persenter

import com.norrerix.networkframework.network.HttpModule
import com.norrerix.networkframework.network.TbitNetworkException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import fentavio.tbit.com.gpsKotlin.mvp.view.IAddCrowdView
import fentavio.tbit.com.network.utils.requestNetwork
import fentavio.norrerix.com.ui.base.BasePresenter

class AddCrowdPresenter(view: IAddCrowdView) : BasePresenter<IAddCrowdView>(view) {

    fun addCrowd(carId: Int, name: String) {
        // Success is reported on completion, so any emitted items are ignored. The service takes
        // the name before the car id.
        HttpModule
                .bikeService
                .addCrowd(name, carId)
                .requestNetwork()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .addToComposite()
                .subscribeBy(
                        onError = {
                            val errMsg = TbitNetworkException.resolveNormalNetworkThrowable(it)
                            view.onAddCrowdFailed(errMsg)
                        },
                        onComplete = {
                            view.onAddCrowdSuccess()
                        }
                )
    }

}
