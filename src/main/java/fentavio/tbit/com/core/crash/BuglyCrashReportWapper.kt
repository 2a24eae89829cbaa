/*
 * Forwards each ICrashReport call to Bugly's CrashReport. init starts reporting for appId, report
 * posts a caught throwable, and test raises a test Java crash.
 */
package fentavio.tbit.com.core.crash

import android.content.Context
import com.tencent.bugly.crashreport.CrashReport

/**
 * ICrashReport on Bugly.
 */
class BuglyCrashReportWapper : ICrashReport {
    override fun init(context: Context, appId: String, debug: Boolean) {
        CrashReport.initCrashReport(context, appId, debug)
    }

    override fun report(throwable: Throwable) {
        CrashReport.postCatchedException(throwable)
    }

    override fun test() {
        CrashReport.testJavaCrash()
    }
}
