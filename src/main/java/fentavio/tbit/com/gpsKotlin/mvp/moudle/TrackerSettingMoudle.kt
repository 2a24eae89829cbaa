/*
 * Sends a tracker command and, after a successful send, schedules one remote-message fetch 3
 * seconds later. The command's result then shows up without waiting for the next 15-second poll.
 */
package fentavio.tbit.com.gpsKotlin.mvp.moudle

import com.norrerix.networkframework.network.HttpModule
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import fentavio.tbit.com.network.utils.requestNetwork
import java.util.concurrent.TimeUnit

object TrackerSettingMoudle {

    /**
     * Nothing is sent until the caller subscribes. The follow-up fetch runs only on successful
     * completion, not on error.
     */
    fun sendCommand(carId: Int, commandType: Int, commandName: String, commandValue: String?): Observable<String> {

        return HttpModule.bikeService.sendCommand(commandType, carId, commandName, commandValue)
                .requestNetwork()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete {
                    // 发送命令 3秒 后获取远程消息
                    delayObtainRemoteMsg()
                }
    }

    private fun delayObtainRemoteMsg() {
        // The timer subscription is not stored, so stopObtainRemoteMsg does not cancel a pending
        // delayed fetch.
        Observable.timer(3,TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onNext = {
                            RemoteMsgModel.obtainRemoteMsgNow()
                        }
                )
    }
}
