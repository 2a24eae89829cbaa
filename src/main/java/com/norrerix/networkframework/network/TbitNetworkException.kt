/*
 * An exception that holds a code and a message. The companion turns any request throwable into
 * text for the user, reporting only the unexpected ones.
 */
package com.norrerix.networkframework.network

import com.norrerix.networkframework.util.report
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class TbitNetworkException
constructor(val errCode: Int,  val errMsg: String) : Exception("errCode: $errCode errMsg: $errMsg") {
    override fun toString(): String {
        return "TbitNetworkException(errCode=$errCode, errMsg='$errMsg')"
    }


    companion object {


        fun resolveNormalNetworkThrowable(throwable: Throwable): String {
            if (!isKnowException(throwable))
                throwable.report()
            // A SocketTimeoutException is not reported and yields the generic network-error text.
            // A TbitNetworkException yields its own errMsg.
            return (throwable as? TbitNetworkException)?.errMsg ?: "网络连接错误"
        }

        /**
         * Only these three types skip reporting; any other throwable is reported.
         */
        private fun isKnowException(throwable: Throwable) = throwable is TbitNetworkException ||
                                                             throwable is SocketTimeoutException ||
                                                             throwable is UnknownHostException
    }
}
