/*
 * Extensions that chain a mapper onto a stream of wrapped responses, passing the
 * unlogged-notification flag through; one yields only the payload, the other the whole response.
 */
package fentavio.tbit.com.network.utils

import com.norrerix.networkframework.network.NetworkMapper
import com.norrerix.networkframework.network.RawNetworkMapper

import io.reactivex.Observable

import fentavio.tbit.com.network.UResponse

/**
 * 网络请求数据转换器
 */
fun <T>Observable<UResponse<T>>.requestNetwork(isUnlogNotifiable:Boolean = true): Observable<T> {
    // flatMap swaps each emitted response for the observable the mapper returns for it.
    return flatMap(NetworkMapper(isUnlogNotifiable))
}

/**
 * 网络请求拿到完整的返回结果
 */
fun <T>Observable<UResponse<T>>.rawRequestNetwork(isUnlogNotifiable:Boolean = true): Observable<UResponse<T>> {
    return flatMap(RawNetworkMapper(isUnlogNotifiable))
}
