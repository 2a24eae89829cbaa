/*
 * Adds, edits and deletes geos on the server for the geo map view. All three methods follow the
 * same pattern: a bike service call on the IO scheduler, results on the main thread, and the same
 * onOperationSuccess or onOperationFailed callbacks, so the callback itself does not say which
 * operation finished.
 */
package fentavio.tbit.com.gpsKotlin.mvp.persenter

import com.norrerix.networkframework.network.HttpModule
import com.norrerix.networkframework.network.TbitNetworkException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import fentavio.tbit.com.gpsKotlin.mvp.view.IGeoMapView
import fentavio.tbit.com.network.entity.Geo
import fentavio.tbit.com.network.utils.requestNetwork
import fentavio.norrerix.com.ui.base.BasePresenter

class GeoMapPresenter(view: IGeoMapView) : BasePresenter<IGeoMapView>(view) {

    /**
     * 添加geo
     */
    fun addGeo(geo: Geo) {
        // Copies the geo field by field. A null extAttr is sent as an empty string, and unlike
        // editGeo no geoId is sent.
        HttpModule.bikeService.addGeo(
                geoType = geo.geoType,
                geoName = geo.geoName,
                deviant = geo.deviant,
                inWarn = geo.isInWarn,
                outWarn = geo.isOutWarn,
                extAttr = geo.extAttr ?: "",
                points = geo.points,
                ownerType = geo.ownerType,
                ownerId = geo.ownerId
        ).requestNetwork()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .addToComposite()
                .subscribeBy(
                        onError = { view.onOperationFailed(TbitNetworkException.resolveNormalNetworkThrowable(it)) },
                        onComplete = { view.onOperationSuccess() }
                )
    }

    /**
     * 修改geo
     */
    fun editGeo(geo: Geo) {
        // Sends the same fields as addGeo plus geoId, which selects the geo to change. Success is
        // reported only on completion, not for each emitted item.
        HttpModule.bikeService.editGeo(
                geoId = geo.geoId,
                geoType = geo.geoType,
                geoName = geo.geoName,
                deviant = geo.deviant,
                inWarn = geo.isInWarn,
                outWarn = geo.isOutWarn,
                extAttr = geo.extAttr ?: "",
                points = geo.points,
                ownerType = geo.ownerType,
                ownerId = geo.ownerId
        ).requestNetwork()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .addToComposite()
                .subscribeBy(
                        onError = { view.onOperationFailed(TbitNetworkException.resolveNormalNetworkThrowable(it)) },
                        onComplete = { view.onOperationSuccess() }
                )
    }

    /**
     * 删除geo
     */
    fun delGeo(geo: Geo) {
        // Only geoId and ownerId are sent, so the geo's other fields play no part in deletion.
        HttpModule.bikeService.delGeo(geo.geoId, geo.ownerId)
                .requestNetwork()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .addToComposite()
                .subscribeBy(
                        onError = { view.onOperationFailed(TbitNetworkException.resolveNormalNetworkThrowable(it)) },
                        onComplete = { view.onOperationSuccess() }
                )
    }
}
