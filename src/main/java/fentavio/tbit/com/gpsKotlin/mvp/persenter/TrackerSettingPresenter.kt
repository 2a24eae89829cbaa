/*
 * Handles tracker settings by sending single set commands and by loading the device's parameters
 * together with its last known position. Command results go back through the view's succeed and
 * failed callbacks, each tagged with the command name. The parameter load reports through
 * callbacks supplied by the caller instead. It chains the parameter request into the position
 * request and joins the two results into one pair. Every stream is registered through
 * addToComposite before it is subscribed.
 */
package fentavio.tbit.com.gpsKotlin.mvp.persenter

import com.blankj.utilcode.util.Utils
import com.norrerix.networkframework.network.HttpModule
import com.norrerix.networkframework.network.TbitNetworkException
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.rxkotlin.zipWith
import io.reactivex.schedulers.Schedulers
import fentavio.tbit.com.gpsKotlin.R
import fentavio.tbit.com.gpsKotlin.config.CommandType
import fentavio.tbit.com.gpsKotlin.mvp.moudle.TrackerSettingMoudle
import fentavio.tbit.com.gpsKotlin.mvp.view.ITrackerSettingView
import fentavio.tbit.com.network.entity.CarParam
import fentavio.tbit.com.network.entity.CarParamInfo
import fentavio.tbit.com.network.entity.Position
import fentavio.tbit.com.network.utils.requestNetwork
import fentavio.norrerix.com.ui.base.BasePresenter

class TrackerSettingPresenter(view: ITrackerSettingView) : BasePresenter<ITrackerSettingView>(view) {

    /**
     * 下发指令
     * @param carId carId
     * @param commandName commandName
     * @param commandValue commandValue
     */
    fun sendCommand(carId: Int, commandName: String, commandValue: String) {
        // Every command from this presenter is sent as CommandType.TYPE_SET, and commandName and
        // commandValue are passed through unchanged.
        val rxFlowable = TrackerSettingMoudle.sendCommand(carId, CommandType.TYPE_SET, commandName, commandValue)
        addToComposite(rxFlowable).subscribeBy(
                onError = {
                    view.onSendCommandFailed(commandName, TbitNetworkException.resolveNormalNetworkThrowable(it))
                },
                onComplete = {
                    view.onSendCommandSucceed(commandName)
                }
        )

    }

    /**
     * 获取设备配置信息
     * @param successCallback successCallback
     * @param failedCallback failedCallback
     */
    fun getCarParam(machineNo: String, carId: Int, successCallback: (carParam: CarParam, position: Position) -> Unit, failedCallback: (String) -> Unit) {
        val rxFlowable = HttpModule.bikeService
                .getCarParam(machineNo)
                .requestNetwork()
                .subscribeOn(Schedulers.io())
                .flatMap { carParam: CarParamInfo ->
                    val carParamSend = Observable.just(carParam)
                    // This request is built inside flatMap, so it starts only after the parameters
                    // have arrived. It is keyed by carId as a string, while the parameter request
                    // used machineNo.
                    val carPosition = HttpModule.bikeService
                            .getLastPosition(carId.toString())
                            .requestNetwork()
                    // Observable.just emits once, so zip yields at most one pair for each
                    // parameter response. An error from either request fails the whole stream.
                    carParamSend.zipWith(carPosition)
                }
                // A device with no recorded position yet gets an empty Position.
                .map { Pair(it.first.carParam, it.second.firstOrNull() ?: Position()) }
                .observeOn(AndroidSchedulers.mainThread())

        // There are three outcomes. If the parameters are present, successCallback receives them
        // with the position. If they are missing, failedCallback receives the
        // get_device_param_failed string. A network or server error gives failedCallback the
        // resolved message.
        addToComposite(rxFlowable).subscribeBy(
                onNext = { pair: Pair<CarParam?, Position> ->
                    if (pair.first != null) {
                        successCallback.invoke(pair.first!!, pair.second)
                    } else {
                        failedCallback.invoke(Utils.getApp().getString(R.string.get_device_param_failed))
                    }
                },
                onError = {
                    failedCallback.invoke(TbitNetworkException.resolveNormalNetworkThrowable(it))
                }
        )
    }

}
