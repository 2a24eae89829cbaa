/*
 * Sets a car's SIM number by fetching the car's full record and writing back a copy in which only
 * sim is replaced. setSim chains the fetch into the update, and an error from either step goes to
 * onShowToast. The fetched record is cached in carAllInfo and never cleared. Later calls on this
 * presenter therefore build their update from the first record fetched.
 */
package fentavio.tbit.com.gpsKotlin.mvp.persenter

import com.norrerix.networkframework.network.HttpModule
import com.norrerix.networkframework.network.TbitNetworkException
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import fentavio.tbit.com.gpsKotlin.mvp.view.ISimView
import fentavio.tbit.com.network.entity.CarAllInfo
import fentavio.tbit.com.network.utils.requestNetwork
import fentavio.norrerix.com.ui.base.BasePresenter

class SimPresenter(view: ISimView) : BasePresenter<ISimView>(view) {

    private var carAllInfo: CarAllInfo? = null

    /**
     * The view is told of success when the update stream completes, not when it emits a value.
     */
    fun setSim(carId: Int, sim: String) {
        getCarAllInfo(carId)
                .flatMap {
                    val newCarAllInfo = it.copy(sim = sim)
                    return@flatMap updateCarAllInfo(newCarAllInfo)
                }
                .addToComposite()
                .subscribeBy(
                        onError = { view.onShowToast(TbitNetworkException.resolveNormalNetworkThrowable(it)) },
                        onComplete = { view.onSetSimSuccess() }
                )
    }

    private fun getCarAllInfo(carId: Int): Observable<CarAllInfo> {
        if (carAllInfo != null) {
            // The cached record is emitted at once on the caller's thread. Only a fresh fetch runs
            // on io and comes back on the main thread.
            return Observable.just(carAllInfo!!)
        } else {
            return HttpModule.bikeService.getCarAllInfoById(carId)
                    .requestNetwork()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext { carAllInfo = it }
        }
    }

    private fun updateCarAllInfo(info: CarAllInfo): Observable<String> {
        // All fields are sent, so every field other than sim keeps the value from the record read
        // in getCarAllInfo. Nullable fields are sent as empty strings.
        val map = mutableMapOf<String, Any>().apply {
            put("id", info.id)
            put("no", info.no ?: "")
            put("buyTime", info.buyTime ?: "")
            put("driverTel", info.driverTel ?: "")
            put("carType", info.carType ?: "")
            put("brand", info.brand ?: "")
            put("color", info.color ?: "")
            put("installPlace", info.installPlace ?: "")
            put("installPerson", info.installPerson ?: "")
            put("remark", info.remark ?: "")
            put("driverAddress", info.driverAddress ?: "")
            put("driverFax", info.driverFax ?: "")
            put("driverCompany", info.driverCompany ?: "")
            put("specialRequest", info.specialRequest ?: "")
            put("driverEmail", info.driverEmail ?: "")
            put("type", info.type)
            put("driver", info.driver ?: "")
            put("password", info.password ?: "")
            put("sim", info.sim ?: "")
        }
        return HttpModule.bikeService.modifyCarAllInfo(map)
                .requestNetwork()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

}
