/*
 * Polls the server for car messages every 15 seconds and alerts the user on the main thread. Each
 * poll rings the alarm sound and shows a toast for any alarms and for any plain messages. The
 * start and stop methods share one timer field and one CompositeDisposable that holds the timer
 * and every in-flight request. Stopping therefore cancels both the timer and any pending fetch.
 * obtainRemoteMsgNow lets other code trigger one fetch outside the timer.
 */
package fentavio.tbit.com.gpsKotlin.mvp.moudle

import android.util.Log
import android.widget.Toast
import com.blankj.utilcode.util.Utils
import com.norrerix.bleaccount.util.join
import com.norrerix.networkframework.network.HttpModule
import com.norrerix.networkframework.network.TbitNetworkException
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import fentavio.tbit.com.gpsKotlin.entity.Glob
import fentavio.tbit.com.gpsKotlin.utils.displayALarmStats
import fentavio.tbit.com.network.utils.requestNetwork
import fentavio.tbit.com.push.AlarmVoiceUtils
import java.util.concurrent.TimeUnit

/**
 * 远程指令结果 Model
 */
object RemoteMsgModel {
    private var obtainRemoteMsgDisposable: Disposable? = null
    private val compositeDisposable = CompositeDisposable()

    fun starObtainRemoteMsg() {
        // A second start call does nothing while the timer exists, so polling never doubles; stop
        // must run before a restart.
        if (obtainRemoteMsgDisposable != null) return

        // interval(0, 15) emits at once and then every 15 seconds, so the first fetch does not
        // wait for a full period.
        obtainRemoteMsgDisposable = Observable.interval(0,15,TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    compositeDisposable.add(it)
                }
                .retryWhen {
                    // If the timer stream errors, it resubscribes after a 15-second delay instead
                    // of ending polling.
                    it.delay(15, TimeUnit.SECONDS)
                }
                .subscribeBy(
                        onError = {

                        },
                        onNext = {
                            obtainRemoteMsg()
                        }
                )
    }

    /**
     * Can be called when polling never started, because both steps tolerate a null field.
     */
    fun stopObtainRemoteMsg() {
        obtainRemoteMsgDisposable?.let {
            if (!it.isDisposed) it.dispose()
        }
        obtainRemoteMsgDisposable = null
        // clear() disposes everything added so far, including pending requests, but keeps the
        // composite reusable, so a later start can add to it again.
        compositeDisposable.clear()
    }

    fun obtainRemoteMsgNow() {
        obtainRemoteMsg()
    }

    private fun obtainRemoteMsg() {
        // Holds this request's own subscription so the error and completion handlers remove
        // exactly it from the shared composite.
        var disposable :Disposable? = null
       HttpModule.bikeService.getCarMessage()
                .requestNetwork()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    disposable = it
                    compositeDisposable.add(it)
                }
                .subscribeBy(
                        onError = {
                            compositeDisposable.remove(disposable!!)
                            val msg = TbitNetworkException.resolveNormalNetworkThrowable(it)
                            Toast.makeText(Utils.getApp(), msg, Toast.LENGTH_SHORT).show()
                        },
                        onNext = {
                            Log.i("ddd", it.toString())
                            val alarms = it.alarms
                            if (alarms!=null && alarms.isNotEmpty()) {
                               AlarmVoiceUtils.ring(Utils.getApp())
                                // Builds one line per alarm from the car's entry in Glob.carMaps
                                // plus its alarm status text. For example, two alarms become two
                                // lines joined by a newline in one toast.
                                val msgList = alarms.mapTo(ArrayList()) {
                                    Glob.carMaps.get(it.carId) + " " + it.displayALarmStats
                                }
                                Toast.makeText(Utils.getApp(), msgList.join("\n"), Toast.LENGTH_SHORT).show()
                            }

                            val messages = it.messages
                            if (messages!=null && messages.isNotEmpty()) {
                                // Messages ring and toast independently of alarms, so one response
                                // can produce two sounds and two toasts.
                                AlarmVoiceUtils.ring(Utils.getApp())
                                Toast.makeText(Utils.getApp(), messages.toList().join("\n"), Toast.LENGTH_SHORT).show()
                            }
                        },
                        onComplete = {
                            compositeDisposable.remove(disposable!!)
                        }
                )
    }
}
