/*
 * Reads and writes the server-side alarm setting tied to this device's push token. Both methods
 * first pick a token: the Firebase one, or else the value saved under SpKey.GOOGLE_TOKEN. If no
 * usable token is found, they call a failure callback and stop. Otherwise they call the bike
 * service on the IO scheduler and report back on the main thread.
 */
package fentavio.tbit.com.gpsKotlin.mvp.persenter

import com.blankj.utilcode.util.SPUtils
import com.google.firebase.iid.FirebaseInstanceId
import com.norrerix.networkframework.network.HttpModule
import com.norrerix.networkframework.network.TbitNetworkException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import fentavio.tbit.com.core.config.SpKey
import fentavio.tbit.com.gpsKotlin.mvp.view.IAlarmConfigView
import fentavio.tbit.com.network.entity.AlarmConfig
import fentavio.tbit.com.network.utils.requestNetwork
import fentavio.norrerix.com.ui.base.BasePresenter

class AlarmConfigPresenter(view: IAlarmConfigView) : BasePresenter<IAlarmConfigView>(view) {

    fun getAlarm() {
        val firebaseInstanceId = FirebaseInstanceId.getInstance()
        // The saved value is used only when Firebase returns null, so an empty Firebase token is
        // not replaced and goes straight to the failure path. takeIf turns null or empty into
        // null, so the run block reports "token is empty" and returns before any request is made.
        val token = (firebaseInstanceId.token ?: SPUtils.getInstance().getString(SpKey.GOOGLE_TOKEN)).takeIf { !it.isNullOrEmpty() } ?: kotlin.run {
            view.onGetAlarmFailed("token is empty")
            return
        }
        // Success comes from onNext, with one callback per emitted item. A missing alarm field
        // becomes an empty string, so AlarmConfig always gets a value.
        HttpModule
                .bikeService
                .getAlarm(token)
                .requestNetwork()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .addToComposite()
                .subscribeBy(
                        onError = {
                            val errMsg = TbitNetworkException.resolveNormalNetworkThrowable(it)
                            view.onGetAlarmFailed(errMsg)
                        },
                        onNext = {
                            view.onGetAlarmSuccess(
                                    AlarmConfig(
                                            it.alarm ?: ""
                                    )
                            )
                        }
                )
    }

    fun updateAlarm(
            alarmConfig: AlarmConfig
    ) {

        val firebaseInstanceId = FirebaseInstanceId.getInstance()
        // Uses the same token choice and early return as getAlarm, but failures go to
        // onUpdateAlarmFailed.
        val token = (firebaseInstanceId.token ?: SPUtils.getInstance().getString(SpKey.GOOGLE_TOKEN)).takeIf { !it.isNullOrEmpty() } ?: kotlin.run {
            view.onUpdateAlarmFailed("token is empty")
            return
        }

        // Only alarmStr is sent along with the token. Success is reported on completion rather
        // than on an emitted item.
        HttpModule
                .bikeService
                .updateAlarm(token, alarmConfig.alarmStr)
                .requestNetwork()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .addToComposite()
                .subscribeBy(
                        onError = {
                            val errMsg = TbitNetworkException.resolveNormalNetworkThrowable(it)
                            view.onUpdateAlarmFailed(errMsg)
                        },
                        onComplete = {
                            view.onUpdateAlarmSuccess()
                        }
                )
    }

}
