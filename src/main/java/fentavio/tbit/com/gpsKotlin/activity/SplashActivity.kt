/*
 * Splash screen that shows a year line and then opens LoginActivity and finishes itself, either
 * after SPLASH_TIME milliseconds or on a back press. The timer is tied to the activity lifecycle.
 * The isGotoLogin flag makes whichever trigger comes first the only one that navigates.
 */
package fentavio.tbit.com.gpsKotlin.activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import java.util.Calendar
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity
import fentavio.tbit.com.core.utils.year
import fentavio.tbit.com.gpsKotlin.R
import fentavio.norrerix.com.ui.base.BaseActivity

class SplashActivity : BaseActivity() {

    override fun init(savedInstanceState: Bundle?) {
        // Launched again from the launcher while the task already exists
        if (!isTaskRoot && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
            // Finishing here returns the user to the task already running instead of stacking a
            // second splash and login on top of it.
            if (Intent.ACTION_MAIN == intent.action) {
                finish();return
            }
        }

        initView()
        delayGotoLogin()
    }

    private fun initView() {
        setContentView(R.layout.activity_splash)
        find<TextView>(R.id.tv_desc).text = "@$year ${getString(R.string.splash_content)}"
    }

    private fun delayGotoLogin() {
        // bindUntilEvent(DESTROY) disposes the timer if the activity is destroyed first, so
        // gotoLogin is not called on a destroyed activity.
        Observable.timer(SPLASH_TIME, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeBy { gotoLogin() }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        gotoLogin()
    }

    /**
     * Set on the first navigation, so later calls from the timer or a back press are ignored.
     */
    private var isGotoLogin = false

    private fun gotoLogin() {
        if (!isGotoLogin) {
            isGotoLogin = true
            startActivity<LoginActivity>()
            finish()
        }
    }

    private val SPLASH_TIME = 1000L

    private val appName = AppUtils.getAppName()
    private val appVersion = AppUtils.getAppVersionName()
    private val year = Calendar.getInstance().year
}
