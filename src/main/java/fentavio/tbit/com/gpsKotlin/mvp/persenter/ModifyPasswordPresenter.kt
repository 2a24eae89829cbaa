/*
 * Changes a car's password after checking the old one against the car's stored record.
 * modifyPassword first gets the full record, either by fetching it or from carAllInfo kept from an
 * earlier fetch. It then either fails with a local error or writes back a copy in which only the
 * password is changed. The record stays cached until a change succeeds, so a retry after a wrong
 * old password reuses it without another request.
 */
package fentavio.tbit.com.gpsKotlin.mvp.persenter

import com.blankj.utilcode.util.Utils
import com.norrerix.networkframework.network.HttpModule
import com.norrerix.networkframework.network.TbitNetworkException
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import fentavio.tbit.com.gpsKotlin.R
import fentavio.tbit.com.gpsKotlin.mvp.view.IModifyPasswordView
import fentavio.tbit.com.network.entity.CarAllInfo
import fentavio.tbit.com.network.utils.requestNetwork
import fentavio.norrerix.com.ui.base.BasePresenter

class ModifyPasswordPresenter(view: IModifyPasswordView) : BasePresenter<IModifyPasswordView>(view) {

    /**
     * Holds the last fetched record. getOldPassword sets it, and a successful change clears it so
     * the next change reads the server's current password again.
     */
    private var carAllInfo: CarAllInfo? = null

    fun modifyPassword(carId: Int, oldPassword: String, newPassword: String) {
        getOldPassword(carId)
                .flatMap {
                    if (it.password != oldPassword) {
                        // The mismatch is raised as a TbitNetworkException, so it reaches
                        // onModifyPasswordFailed through the same onError path as a failed
                        // request.
                        return@flatMap Observable.error<String>(TbitNetworkException(-1, Utils.getApp().getString(R.string.old_password_not_match)))
                    } else {
                        val newCarAllInfo = it.copy(password = newPassword)
                        return@flatMap updateCarAllInfo(newCarAllInfo)
                    }
                }
                .addToComposite()
                .subscribeBy(
                        onError = { view.onModifyPasswordFailed(TbitNetworkException.resolveNormalNetworkThrowable(it)) },
                        onComplete = {
                            carAllInfo = null
                            view.onModifyPasswordSuccess()
                        }
                )
    }

    private fun getOldPassword(carId: Int): Observable<CarAllInfo> {
        if (carAllInfo != null) {
            // A cached record is emitted at once on the caller's thread, without the io and
            // main-thread switch that the fetch uses.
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
        // Every field of the record is sent, so the update rewrites the whole record with only the
        // password changed. Nullable fields become empty strings because the map holds only
        // non-null values.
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
