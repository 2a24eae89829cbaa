/*
 * Fetches a car's geos and hands the view only the point-type geos that belong to that car, with
 * the request on the IO scheduler and results on the main thread.
 */
package fentavio.tbit.com.gpsKotlin.mvp.persenter

import com.norrerix.networkframework.network.HttpModule
import com.norrerix.networkframework.network.TbitNetworkException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import fentavio.tbit.com.gpsKotlin.mvp.view.IGeoListView
import fentavio.tbit.com.network.entity.Geo
import fentavio.tbit.com.network.utils.requestNetwork
import fentavio.norrerix.com.ui.base.BasePresenter

class GeoListPresenter(view: IGeoListView) : BasePresenter<IGeoListView>(view){

    fun loadGeo(carId:Int){
        HttpModule.bikeService.getGeoByCarId(carId)
                .requestNetwork()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map{ it.filter { it.geoType == Geo.GEO_TYPE_POINT && it.ownerId == carId }}
                .addToComposite()
                .subscribeBy(
                        onError = { view.onLoadGeoFailed(TbitNetworkException.resolveNormalNetworkThrowable(it)) },
                        onNext = { view.onLoadGeoSuccess(it) }
                )
    }

}
