/*
 * Drives the all-day sleep switch: one method sends a set command to the tracker, and the other
 * reads the current value from the device's parameters. Both build an Rx stream, register it
 * through addToComposite, subscribe and pass the outcome to the view. Any failure becomes toast
 * text through TbitNetworkException.resolveNormalNetworkThrowable. The two calls are independent:
 * the write is keyed by car ID and the read by machine number.
 */
package fentavio.tbit.com.gpsKotlin.mvp.persenter

import com.norrerix.networkframework.network.HttpModule
import com.norrerix.networkframework.network.TbitNetworkException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import fentavio.tbit.com.gpsKotlin.config.CommandName
import fentavio.tbit.com.gpsKotlin.config.CommandType
import fentavio.tbit.com.gpsKotlin.config.CommandValue
import fentavio.tbit.com.gpsKotlin.mvp.moudle.TrackerSettingMoudle
import fentavio.tbit.com.gpsKotlin.mvp.view.ISleepSettingsView
import fentavio.tbit.com.network.utils.requestNetwork
import fentavio.norrerix.com.ui.base.BasePresenter

class SleepSettingsPresenter(view: ISleepSettingsView) : BasePresenter<ISleepSettingsView>(view) {
    /**
     * 设置全天休眠开关
     * @param carId carId 车辆ID
     * @param isFullSleep isFullSleep 是否全天休眠
     */
    fun setFullSleepSetting(carId: Int, isFullSleep: Boolean) {
        // For example, true sends ENABLE_DSLEEP and false sends DISABLE_DSLEEP, both under the
        // DSLEEP command name with CommandType.TYPE_SET.
        val commandValue = if (isFullSleep) CommandValue.ENABLE_DSLEEP else CommandValue.DISABLE_DSLEEP

        val rxFlowable = TrackerSettingMoudle.sendCommand(carId, CommandType.TYPE_SET, CommandName.DSLEEP, commandValue)
        // Success is reported only when the stream completes, and any items it emits are ignored.
        addToComposite(rxFlowable).subscribeBy(
                onComplete = {
                    view.onSetSleepSettingSuccess()
                },
                onError = {
                    view.onShowToast(TbitNetworkException.resolveNormalNetworkThrowable(it))
                }
        )
    }

    /**
     * 获取全天休眠开关
     */
    fun getFullSleepSetting(machineNo: String) {
        val rxFlowable = HttpModule.bikeService
                .getCarParam(machineNo)
                .requestNetwork()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        // Here the result is read in onNext rather than on completion, because the value itself is
        // needed.
        addToComposite(rxFlowable).subscribeBy(
                onNext = {
                    val isFullSleepSetting = it.carParam?.isFullSleep ?: false
                    view.onGetSleepSettingSuccess(isFullSleepSetting)
                },
                onError = {
                    view.onShowToast(TbitNetworkException.resolveNormalNetworkThrowable(it))
                }
        )
    }
}
