/*
 * Sets up process-wide services when the app starts and forwards activity lifecycle events to
 * Glob. attachBaseContext installs MultiDex before onCreate runs. onCreate then initialises the
 * utility library, registers this object as its own lifecycle listener, enables Stetho, routes
 * RxJava errors to crash reporting and starts CrashManager. Only the create and save-state
 * callbacks do work; the rest are empty.
 */
package fentavio.tbit.com.gpsKotlin

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.support.multidex.MultiDex

import com.blankj.utilcode.util.Utils
import com.facebook.stetho.Stetho
import com.tencent.bugly.crashreport.CrashReport

import io.reactivex.plugins.RxJavaPlugins

import fentavio.tbit.com.core.base.BaseApplication
import fentavio.tbit.com.core.crash.CrashManager
import fentavio.tbit.com.gpsKotlin.activity.LoginActivity
import fentavio.tbit.com.gpsKotlin.entity.Glob

class MyApplication : BaseApplication(), Application.ActivityLifecycleCallbacks {

    /**
     * Answers BaseApplication's hook by starting LoginActivity from the application context.
     */
    override fun toLogin() {
        LoginActivity.start(this)
    }

    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
        registerActivityLifecycleCallbacks(this)
        Stetho.initializeWithDefaults(this)
        setRxJavaErrorHandler()

        //初始化崩溃上报
        CrashManager.init(applicationContext, "YOUR_CRASH_APP_ID", false)
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // MultiDex must be installed here, before onCreate loads classes that may sit in a
        // secondary dex.
        MultiDex.install(base)
    }

    private fun setRxJavaErrorHandler() {
        // RxJava errors that cannot reach a subscriber arrive here. Each one is wrapped with a
        // fixed message so crash reports show where it came from, and it is reported instead of
        // ending the process.
        RxJavaPlugins.setErrorHandler { e ->
            CrashReport.postCatchedException(Throwable("RxJavaPlugins.onError", e))
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        Glob.onActivityCreated(activity, savedInstanceState)
    }

    override fun onActivityStarted(activity: Activity?) {

    }

    override fun onActivityResumed(activity: Activity?) {

    }

    override fun onActivityPaused(activity: Activity?) {

    }

    override fun onActivityStopped(activity: Activity?) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        Glob.onActivitySaveInstanceState(activity, outState)
    }

    override fun onActivityDestroyed(activity: Activity?) {

    }
}
