/*
 * Edits a crowd record by renaming it or deleting it by ID. Each call subscribes its request on
 * the IO scheduler, observes on the Android main thread and registers the stream through
 * addToComposite. It reports to the matching view success or failed callback. Failures are turned
 * into text by TbitNetworkException.resolveNormalNetworkThrowable.
 */
package fentavio.tbit.com.gpsKotlin.mvp.persenter

import com.norrerix.networkframework.network.HttpModule
import com.norrerix.networkframework.network.TbitNetworkException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import fentavio.tbit.com.gpsKotlin.mvp.view.IUpdateCrowdView
import fentavio.tbit.com.network.utils.requestNetwork
import fentavio.norrerix.com.ui.base.BasePresenter

class UpdateCrowdPresenter(view: IUpdateCrowdView) : BasePresenter<IUpdateCrowdView>(view) {
    /**
     * 修改群组操作
     */
    fun updateCrowd(crowdId: Int, name: String) {
        // The service takes the name first and the ID second, which is the reverse of this
        // method's parameter order.
        val rxFlowable = HttpModule.bikeService
                .updateCrowd(name, crowdId)
                .requestNetwork()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        // Success is signalled only on completion, and any emitted item is ignored.
        addToComposite(rxFlowable).subscribeBy(
                onComplete = {
                    view.onUpdateCrowdSuccess()
                },
                onError = {
                    view.onUpdateCrowdFailed(TbitNetworkException.resolveNormalNetworkThrowable(it))
                }
        )
    }

    /**
     * 删除群组操作
     */
    fun delCrowd(crowdId: Int) {
        val rxFlowable = HttpModule.bikeService
                .delCrowd(crowdId)
                .requestNetwork()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        // Deletion follows the same pattern: the view hears about success only once the stream
        // completes.
        addToComposite(rxFlowable).subscribeBy(
                onComplete = {
                    view.onDelCrowdSuccess()
                },
                onError = {
                    view.onDelCrowdFailed(TbitNetworkException.resolveNormalNetworkThrowable(it))
                }
        )
    }
}
