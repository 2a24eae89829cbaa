/*
 * Renames an existing crowd or creates a new one for a car, reporting each outcome to the edit
 * view. Both methods call the bike service on the IO scheduler and deliver on the main thread.
 * Both register through addToComposite and treat completion as success.
 */
package fentavio.tbit.com.gpsKotlin.mvp.persenter

import com.norrerix.networkframework.network.HttpModule
import com.norrerix.networkframework.network.TbitNetworkException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import fentavio.tbit.com.gpsKotlin.mvp.view.ICrowdEditView
import fentavio.tbit.com.network.utils.requestNetwork
import fentavio.norrerix.com.ui.base.BasePresenter

class CrowdEditPresenter(view: ICrowdEditView) : BasePresenter<ICrowdEditView>(view) {

    fun updateCrowd(crowdId: Int, name: String) {
        // The service takes the new name before the crowd id. An error is resolved into a message
        // for onUpdateCrowdFailed, and no success callback follows it.
        HttpModule
                .bikeService
                .updateCrowd(name, crowdId)
                .requestNetwork()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .addToComposite()
                .subscribeBy(
                        onError = {
                            val err = TbitNetworkException.resolveNormalNetworkThrowable(it)
                            view.onUpdateCrowdFailed(err)
                        },
                        onComplete = {
                            view.onUpdateCrowdSuccess()
                        }
                )
    }

    fun addCrowd(carId: Int, name: String) {
        // Sends the same request as AddCrowdPresenter.addCrowd, but results go to this view's add
        // callbacks. The name precedes the car id.
        HttpModule
                .bikeService
                .addCrowd(name, carId)
                .requestNetwork()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .addToComposite()
                .subscribeBy(
                        onError = {
                            val err = TbitNetworkException.resolveNormalNetworkThrowable(it)
                            view.onAddCrowdFailed(err)
                        },
                        onComplete = {
                            view.onAddCrowdSuccess()
                        }
                )
    }
}
