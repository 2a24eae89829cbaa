/*
 * Crash reporting facade that forwards init, report and test calls to the Bugly wrapper it holds.
 */
package fentavio.tbit.com.core.crash

import android.content.Context

object CrashManager : ICrashReport {

    /**
     * A var, so the delegate can be replaced.
     */
    var iCrashReport: BuglyCrashReportWapper = BuglyCrashReportWapper()

    override fun init(context: Context, appId: String, debug: Boolean) {
        iCrashReport.init(context, appId, debug)
    }

    override fun report(throwable: Throwable) {
        iCrashReport.report(throwable)
    }

    override fun test() {
        iCrashReport.test()
    }
}
