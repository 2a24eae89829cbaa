/*
 * Loads a car's crowds and then the staff of its first crowd, and delivers both to the group
 * setting view as one pair on the main thread. A failure in either request goes to
 * onGetCrowdStaffFailed.
 */
package fentavio.tbit.com.gpsKotlin.mvp.persenter

import com.norrerix.networkframework.network.HttpModule
import com.norrerix.networkframework.network.TbitNetworkException

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import fentavio.tbit.com.gpsKotlin.mvp.view.IGroupSettingView
import fentavio.tbit.com.network.entity.Staff
import fentavio.tbit.com.network.utils.requestNetwork
import fentavio.norrerix.com.ui.base.BasePresenter

class GroupSettingPresenter(view: IGroupSettingView) : BasePresenter<IGroupSettingView>(view) {

    fun getCrowdStaff(carId: Int) {
        HttpModule.bikeService.queryCrowds(carId)
                .requestNetwork()
                .subscribeOn(Schedulers.io())
                .flatMap {

                    // An empty crowd list gives null here. For example, crowds with ids 7 and 9
                    // lead to staff being queried for 7 only.
                    val crowdId = it.firstOrNull()?.id

                    // staff of the first crowd, or none when there is no crowd
                    val queryStaffs = if (crowdId != null) {
                        HttpModule.bikeService.queryStaffs(crowdId).requestNetwork()
                    } else {
                        Observable.just(emptyList<Staff>())
                    }
                    // Zip pairs the unchanged crowd list with the first staff list emitted. If the
                    // staff stream completes without emitting, no pair and no success callback
                    // follow.
                    Observables.zip(Observable.just(it), queryStaffs)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .addToComposite()
                .subscribeBy(
                        onError = { view.onGetCrowdStaffFailed(TbitNetworkException.resolveNormalNetworkThrowable(it)) },
                        onNext = { view.onGetCrowdStaffSuccess(it.first, it.second) }
                )
    }
}
