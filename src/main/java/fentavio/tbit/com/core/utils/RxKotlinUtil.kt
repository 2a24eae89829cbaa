/*
 * Finishes an Rx emitter from a result pair; null data with no error completes without emitting a
 * value.
 */
package fentavio.tbit.com.core.utils

import io.reactivex.Emitter

fun <T> Emitter<T>.setResult(data: T? = null, e: Throwable?) {
    if (e == null) {
        if (data != null) {
            onNext(data)
        }
        onComplete()
    } else {
        onError(e)
    }
}
