/*
 * Turns each UResponse into an Observable that carries either its data or a TbitNetworkException
 * built from its message. When enabled, a failed response with the not-logged-in message also
 * sends the app to login after the result is emitted.
 */
package com.norrerix.networkframework.network

import android.text.TextUtils
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import fentavio.tbit.com.core.base.BaseApplication
import fentavio.tbit.com.core.utils.setResult
import fentavio.tbit.com.network.UResponse

class NetworkMapper<T>(private val unloggedNotifyable: Boolean) : Function<UResponse<T>, ObservableSource<T>> {

    override fun apply(response: UResponse<T>): ObservableSource<T> {
        // This runs inside the subscribe callback, so the login redirect fires once per
        // subscription and never without a subscriber.
        return Observable.create { emitter ->
            emitter.setResult(response.data, getError(response))
            if (unloggedNotifyable && isUnLoggedin(response))
                onUnLoggedIn(response)
        }
    }

    protected fun getError(response: UResponse<T>): TbitNetworkException? {
        // The code is always -1, and a null message becomes an empty errMsg.
        return if (!response.isSuccess) TbitNetworkException(-1, response.message ?: "") else null
    }

    /**
     * 当前登录网络是否未登录的返回
     * @param response
     * @return
     */
    protected fun isUnLoggedin(response: UResponse<T>): Boolean {
        // Both conditions are required: a successful response with that message does not count.
        return !response.isSuccess && TextUtils.equals(response.message, "请先登录")

    }

    /**
     * 未登录的返回
     * @param response
     */
    protected fun onUnLoggedIn(response: UResponse<T>) {
        BaseApplication.context.toLogin()
    }


}
