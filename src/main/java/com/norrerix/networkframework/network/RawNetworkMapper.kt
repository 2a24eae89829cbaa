/*
 * Emits the whole UResponse unchanged and then completes, so callers inspect the success flag and
 * message themselves instead of receiving an error. When enabled, a response with the
 * not-logged-in message also triggers a redirect to login.
 */
package com.norrerix.networkframework.network

import android.text.TextUtils
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import fentavio.tbit.com.core.base.BaseApplication
import fentavio.tbit.com.network.UResponse

/**
 * 非普通网络请求结果的处理器，返回整个 UResponse<T>
 */
class RawNetworkMapper<E>( private val unloggedNotifyable: Boolean) : Function<UResponse<E>, ObservableSource<UResponse<E>>> {
    override fun apply(response: UResponse<E>): ObservableSource<UResponse<E>> {

        return Observable.create { e ->
            e.onNext(response)
            e.onComplete()

            // This check runs after onComplete, once per subscription. Unlike NetworkMapper, it
            // matches the message alone and ignores isSuccess.
            if (unloggedNotifyable) {
                //是否未登录
                if (isUnLoggedin(response))
                //没登录跳到登录
                    onUnLoggedIn(response)
            }
        }

    }

    /**
     * 当前登录网络是否未登录的返回
     * @param response
     * @return
     */
    protected fun isUnLoggedin(response: UResponse<*>): Boolean = TextUtils.equals(response.message, "请先登录")


    /**
     * 未登录的返回
     * @param response
     */
    protected fun onUnLoggedIn(response: UResponse<*>) {
        BaseApplication.context.toLogin()
    }
}
