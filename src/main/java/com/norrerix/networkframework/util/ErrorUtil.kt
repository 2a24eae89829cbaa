/*
 * Sends a caught Throwable to Bugly crash reporting as a handled exception.
 */
package com.norrerix.networkframework.util

import com.tencent.bugly.crashreport.CrashReport

fun Throwable.report() {
    CrashReport.postCatchedException(this)
}
