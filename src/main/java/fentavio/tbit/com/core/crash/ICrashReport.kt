/*
 * Crash-reporting contract, implemented on Bugly by BuglyCrashReportWapper.
 */
package fentavio.tbit.com.core.crash

import android.content.Context

interface ICrashReport {
    fun init(context: Context, appId: String, debug: Boolean)
    fun report(throwable: Throwable)
    fun test()
}
