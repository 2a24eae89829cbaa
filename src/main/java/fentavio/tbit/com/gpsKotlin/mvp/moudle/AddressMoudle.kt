/*
 * Resolves coordinates to an address string, serving repeats from a shared LRU cache keyed by
 * LngLat before going to the network. getAddress checks the cache synchronously and returns either
 * a one-item Observable or the network call, which runs on the io scheduler, delivers on the main
 * thread and caches each emitted result.
 */
package fentavio.tbit.com.gpsKotlin.mvp.moudle

import android.util.LruCache

import com.norrerix.networkframework.network.HttpModule

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import fentavio.tbit.com.gpsKotlin.utils.LocaleUtil
import fentavio.tbit.com.network.entity.LngLat
import fentavio.tbit.com.network.utils.requestNetwork

object AddressMoudle {
    /**
     * Holds up to 1000 entries; hits depend on how LngLat defines equality.
     */
    private val addressCache = LruCache<LngLat, String>(1000)//LruCache<经度纬度，地址>

    /**
     * Recomputed on each read, e.g. language "en" and country "US" give "en_us".
     */
    private val country_language: String
        get() = "${LocaleUtil.language.toLowerCase()}_${LocaleUtil.country.toLowerCase()}"

    /**
     * 获取地址
     * @param lo  经度
     * @param la  纬度
     * @return 地址
     */
    fun getAddress(lo: Double, la: Double): Observable<String> {
        val address = addressCache[LngLat(lo, la)]
        return if (address != null) {
            Observable.just(address)
        } else {
            getAddressFromNetwork(lo, la)
        }
    }

    private fun getAddressFromNetwork(lo: Double, la: Double): Observable<String> {
        val lngLat = LngLat(lo, la)
        return HttpModule.bikeService.getAddress(lo, la)
                .requestNetwork()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // Only emitted values are stored, so after an error the next call goes to the
                    // network again.
                    addressCache.put(lngLat, it)
                }
    }

    private fun getAddressByGoogle(lo: Double, la: Double): Observable<String> {
        val lngLat = LngLat(lo, la)
        // The query string puts latitude first ("la,lo"), the reverse of the parameter order.
        return HttpModule.bikeService.getAddressByGoogle("$la,$lo", country_language)
                .map {
                    // A non-OK status (compared ignoring case) or an empty result list gives the
                    // fixed fallback string, which is cached like a real address.
                    if ("OK".equals(it.status, true)) {
                        it.results?.firstOrNull()?.formatted_address ?: "未知地址"
                    } else {
                        "未知地址"
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    addressCache.put(lngLat, it)
                }
    }
}
