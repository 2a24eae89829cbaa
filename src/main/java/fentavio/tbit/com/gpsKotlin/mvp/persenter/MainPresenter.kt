/*
 * Acts as the presenter for the main map screen. Each request goes to HttpModule.bikeService, runs
 * on io threads, is passed through addToComposite from BasePresenter, and returns its result or a
 * resolved error message to an IMainView callback on the main thread. Two interval timers drive
 * repeated work. One re-fetches car positions, car parameters and guard state about every five
 * seconds. The other runs while location sharing is on: it uploads this device's last known
 * coordinates and pulls the shared positions every three seconds. Several pieces of state are
 * shared between calls: la and lo from onLocationChanged, isShare, isSingle, and the current car
 * and crowd held in Glob.
 */
package fentavio.tbit.com.gpsKotlin.mvp.persenter

import android.annotation.SuppressLint
import com.blankj.utilcode.util.SPUtils
import com.google.firebase.iid.FirebaseInstanceId
import com.norrerix.bleaccount.util.join
import com.norrerix.maintenance.mvp.model.DeviceIdModel
import com.norrerix.networkframework.network.HttpModule
import com.norrerix.networkframework.network.TbitNetworkException
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import fentavio.tbit.com.core.config.SpKey
import fentavio.tbit.com.core.log.LogManager
import fentavio.tbit.com.gpsKotlin.entity.CarInfo
import fentavio.tbit.com.gpsKotlin.entity.Glob
import fentavio.tbit.com.gpsKotlin.mvp.moudle.AddressMoudle
import fentavio.tbit.com.gpsKotlin.mvp.moudle.RemoteMsgModel
import fentavio.tbit.com.gpsKotlin.mvp.moudle.TrackerSettingMoudle
import fentavio.tbit.com.gpsKotlin.mvp.view.IMainView
import fentavio.tbit.com.gpsKotlin.utils.LocaleUtil
import fentavio.tbit.com.network.utils.requestNetwork
import fentavio.norrerix.com.ui.base.BasePresenter

class MainPresenter(view: IMainView) : BasePresenter<IMainView>(view) {

    /**
     * Read once when the presenter is built; openPositionShare, closePositionShare, updateFound
     * and updatePosition all return without a request or a callback when it is null.
     */
    private val token: String? = DeviceIdModel.getDeviceId()

    private var questLocationDisposable: Disposable? = null
    private var getPostionAndCarParamsDisposable: Disposable? = null
    /**
     * Last coordinates from onLocationChanged. Both stay null until the first call, and the
     * sharing timer skips uploading until both are set.
     */
    var la: Double? = null
    var lo: Double? = null

    /**
     * Becomes true only after openPositionShare succeeds and false only after closePositionShare
     * succeeds. getSharePositions drops both results and errors while it is false.
     */
    var isShare: Boolean = false
    /**
     * When true, the staff list fetched in getLastPositionAndCarParams is narrowed to the current
     * car.
     */
    var isSingle: Boolean = true

    /**
     * Millisecond timestamp of the last getCarInfo call. Its starting value of 0 makes the first
     * timer tick fetch at once, because the elapsed time is then far above 4900.
     */
    var lastGetCarInfoTime: Long = 0

    /**
     * Remote command polling starts only after the base class has finished its own start.
     */
    override fun onStart() {
        super.onStart()
        //开启远程命令的获取
        RemoteMsgModel.starObtainRemoteMsg()
    }

    /**
     * Base subscriptions are cleared first, then remote command polling is stopped.
     */
    override fun unSubscribe() {
        super.unSubscribe()
        //关闭远程命令的获取
        RemoteMsgModel.stopObtainRemoteMsg()
    }

    /**
     * Lowercased service language, sent along with the push binding.
     */
    private fun getLanguage() = LocaleUtil.serviceLanguage.toLowerCase()

    //region 绑定推送

    fun boundPush() {
        // A current Firebase token is preferred; when it is null, the token saved earlier in
        // SPUtils is used instead.
        val fireBaseToken = FirebaseInstanceId.getInstance().token ?: SPUtils.getInstance().getString(SpKey.GOOGLE_TOKEN)
        // An empty string is treated like null, so a missing or blank token both end in
        // onBoundPushFailed without any network call.
        val token = if (fireBaseToken.isNullOrEmpty()) {
            null
        } else {
            fireBaseToken
        }
        if (token == null) {
            view.onBoundPushFailed("token is empty")
            return
        }
        LogManager.d("MainPresenter", "push token = $token")
        HttpModule.bikeService.boundPush(token, getLanguage())
                .requestNetwork()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .addToComposite()
                .subscribeBy(onError = {
                    val errorInfo = TbitNetworkException.resolveNormalNetworkThrowable(it)
                    view.onBoundPushFailed(errorInfo)
                }, onComplete = {
                    view.onBoundPushSuccess()
                })
    }

    //endregion

    //region 未读消息数量

    @SuppressLint("CheckResult")
    fun getUnreadMessageCount() {
        // The view receives each emitted count through onNext; there is no completion callback.
        HttpModule
                .bikeService.getUnreadMessageCount()
                .requestNetwork()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .addToComposite()
                .subscribeBy(onError = {
                    val errorInfo = TbitNetworkException.resolveNormalNetworkThrowable(it)
                    view.onGetUnreadMessageCountFailed(errorInfo)
                }, onNext = {
                    view.onGetUnreadMessageCountSuccess(it)
                })
    }

    //endregion

    //region 发送命令

    /**
     * @param commandType 指令类型
     * @param commandName 指令名称
     * @param commandValue 命令信息
     */
    fun sendCommand(commandType: Int, commandName: String, commandValue: String?) {
        // No schedulers are set here, so threading depends on what TrackerSettingMoudle returns.
        // commandName is handed back to both callbacks so the view can tell which command
        // finished.
        TrackerSettingMoudle.sendCommand(Glob.curCarInfo.carId, commandType, commandName, commandValue)
                .addToComposite()
                .subscribeBy(onError = {
                    val errorInfo = TbitNetworkException.resolveNormalNetworkThrowable(it)
                    view.onSendCommandFailed(commandName, errorInfo)
                }, onComplete = {
                    view.onSendCommandSucceed(commandName)
                })
    }

    //endregion

    //region 设防

    fun getGuard() {
        // Besides direct calls, this runs on every car-info poll through getCarInfo.
        HttpModule
                .bikeService.getGuard(Glob.curCarInfo.carId)
                .requestNetwork()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .addToComposite()
                .subscribeBy(onError = {
                    val errorInfo = TbitNetworkException.resolveNormalNetworkThrowable(it)
                    view.onGetGuardFailed(errorInfo)
                }, onNext = {
                    view.onGetGuardSuccess(it)
                })
    }

    fun updateGuard(isGuard: Boolean) {
        // On success the view gets back the requested isGuard value, not a value read from the
        // server.
        HttpModule
                .bikeService.updateGuard(Glob.curCarInfo.carId, isGuard)
                .requestNetwork()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .addToComposite()
                .subscribeBy(onError = {
                    val errorInfo = TbitNetworkException.resolveNormalNetworkThrowable(it)
                    view.onUpdateGuardFailed(errorInfo)
                }, onComplete = {
                    view.onUpdateGuardSuccess(isGuard)
                })
    }

    //endregion


    //region 逆地址解析
    fun getAddress(lo: Double, la: Double) {
        // Note the argument order: longitude first, then latitude.
        AddressMoudle.getAddress(lo, la).addToComposite().subscribeBy(onError = {
            val errorInfo = TbitNetworkException.resolveNormalNetworkThrowable(it)
            view.onGetAddressFailed(errorInfo)
        }, onNext = {
            view.onGetAddressSuccess(it)
        })
    }

    //endregion

    //region 获取营运参数


    fun startGetCarInfos() {
        // Only the null check stops a second timer from starting, so stopGetCarInfos must reset
        // the field for a restart to work.
        if (getPostionAndCarParamsDisposable == null) {
            // The timer ticks every second, with the first tick after one second. The 4900 ms gate
            // turns this into a fetch about every fifth tick. For example, after a fetch at 0 ms,
            // the ticks at roughly 1000 to 4000 ms are skipped, and the tick near 5000 ms passes.
            // The 100 ms margin lets a slightly early tick still count.
            val observable = Observable.interval(1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
            getPostionAndCarParamsDisposable = observable.addToComposite().subscribeBy(onNext = {
                if (System.currentTimeMillis() - lastGetCarInfoTime > 4900) {
                    getCarInfo()
                }
            })
        }
    }

    fun stopGetCarInfos() {
        // The timer is disposed only if it is still live, and it is also removed from
        // compositeDisposable.
        getPostionAndCarParamsDisposable?.let {
            if (it.isDisposed) {
                null
            } else {
                it
            }
        }?.let {
            it.dispose()
            compositeDisposable.remove(it)
        }
        // Cleared unconditionally so that the next startGetCarInfos creates a fresh timer.
        getPostionAndCarParamsDisposable = null
    }

    fun getCarInfo() {
        // The time is stamped before the requests go out, so a manual call also pushes the next
        // timed fetch about five seconds later.
        lastGetCarInfoTime = System.currentTimeMillis()
        getLastPositionAndCarParams()
        getGuard()
    }

    fun getLastPositionAndCarParams() {
        // Captured once, so every later step in the chain uses the car that was current when the
        // call began.
        val curCarInfo = Glob.curCarInfo
        //获取账号下的客户
        val getCarIdNoObservable = HttpModule.bikeService.queryCrowds(Glob.accountCar.carID)
                .requestNetwork()
                .flatMap {
                    // Only the first crowd returned is used, and the result, possibly null, is
                    // stored in Glob.curCrowdId.
                    val curCrowdId = it.firstOrNull()?.id
                    Glob.curCrowdId = curCrowdId
                    if (curCrowdId == null) {
                        // With no crowd, the list falls back to just the current car, and its
                        // label in carMaps is its carNo or an empty string.
                        Glob.carMaps[curCarInfo.carId] = curCarInfo.carNo ?: ""
                        Observable.just(listOf(curCarInfo))
                    } else {
                        //查询客户下的终端
                        HttpModule.bikeService.queryStaffs(curCrowdId)
                                .requestNetwork()
                                .map {
                                    it.forEach {
                                        // The label stored for each car prefers aliasName, then
                                        // carNo, then an empty string.
                                        Glob.carMaps[it.carId] = it.aliasName ?: it.carNo ?: ""
                                    }
                                    it.map {
                                        CarInfo(it.carId, it.carNo, it.machineNo, it.aliasName)
                                    }
                                }.map {
                                    // If the current car is not among the staff entries, this
                                    // filter yields an empty list.
                                    if (isSingle) {
                                        it.filter {
                                            it.carId == curCarInfo.carId
                                        }
                                    } else {
                                        it
                                    }
                                }
                    }
                }
        getLastPositionAndCarParams(getCarIdNoObservable)
    }

    /**
     * The car list is first moved to the main thread so the view can get it before the positions
     * arrive. The zip then pairs the list with last positions, looked up by comma-joined carIds,
     * and car parameters, looked up by comma-joined non-null machineNos. For example, cars with
     * ids 1 and 2 and machineNos "A" and null query "1,2" and "A". An error in any of the three
     * streams reaches onGetPositionFailed.
     */
    private fun getLastPositionAndCarParams(getCarIdNoObservable: Observable<List<CarInfo>>) {
        getCarIdNoObservable.observeOn(AndroidSchedulers.mainThread()).flatMap {
            view.onGetCarInfos(it)
            Observables.zip(
                    Observable.just(it),
                    HttpModule.bikeService.getLastPosition(join(",", it.map { it.carId })).requestNetwork(),
                    HttpModule.bikeService.getCarParams(join(",", it.map { it.machineNo }.filterNotNull())).requestNetwork()
            ).subscribeOn(Schedulers.io())
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .addToComposite()
                .subscribeBy(onError = {
                    val errorInfo = TbitNetworkException.resolveNormalNetworkThrowable(it)
                    view.onGetPositionFailed(errorInfo)
                }, onNext = {
                    view.onGetPositionAndParamSucceed(it.second, it.third)
                })
    }

    //endregion

    //region 30分钟的轨迹回放
    @SuppressLint("CheckResult")
    fun getHistoryInHalfHour() {
        // Returns the current car's track for the last half hour. The view receives each emission
        // through onNext.
        HttpModule.bikeService.findHistoryInHalfHour(Glob.curCarInfo.carId)
                .requestNetwork()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .addToComposite()
                .subscribeBy(onError = {
                    val errorInfo = TbitNetworkException.resolveNormalNetworkThrowable(it)
                    view.onGetHistoryInHalfHourFailed(errorInfo)
                }, onNext = {
                    view.onGetHistoryInHalfHourSuccess(it)
                })
    }

    //endregion


    //region 分享定位

    /**
     * 申请共享位置
     */
    @SuppressLint("HardwareIds")
    fun openPositionShare() {
        // With no device id, nothing is sent and the view gets no callback.
        val token = this.token ?: return
        // The saved phone name is sent along so others can identify the sharer.
        val phoneName = SPUtils.getInstance().getString(SpKey.PHONE_NAME)
        // Only a successful open sets isShare and starts the three-second location timer.
        HttpModule.bikeService.openPositionShare(token, phoneName)
                .requestNetwork()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .addToComposite()
                .subscribeBy(onError = {
                    val errorInfo = TbitNetworkException.resolveNormalNetworkThrowable(it)
                    view.onOpenPositionShareFailed(errorInfo)
                }, onComplete = {
                    isShare = true
                    startGetLocation()
                    view.onOpenPositionShareSuccess()
                })
    }

    /**
     * 关闭共享位置
     */
    fun closePositionShare() {
        // After a successful close, isShare is cleared and the timer is stopped; a failed close
        // leaves sharing running.
        val token = this.token ?: return
        HttpModule.bikeService.closePositionShare(token)
                .requestNetwork()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .addToComposite()
                .subscribeBy(onError = {
                    val errorInfo = TbitNetworkException.resolveNormalNetworkThrowable(it)
                    view.onClosePositionShareFailed(errorInfo)
                }, onComplete = {
                    isShare = false
                    stopGetLocation()
                    view.onClosePositionShareSuccess()
                })
    }


    /**
     * After a successful update, the shared positions are fetched again so the view reflects the
     * new setting.
     */
    fun updateFound(found: Boolean) {
        val token = this.token ?: return
        HttpModule.bikeService.updateFound(token, found)
                .requestNetwork()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .addToComposite()
                .subscribeBy(onError = {
                    val errorInfo = TbitNetworkException.resolveNormalNetworkThrowable(it)
                    view.onUpdateFoundFailed(errorInfo)
                }, onComplete = {
                    //更新设置后需要重新获取数据
                    getSharePositions()
                    view.onUpdateFoundSuccess(found)
                })
    }

    /**
     * This only stores the values; the sharing timer reads them on its next tick.
     */
    fun onLocationChanged(lo: Double, la: Double) {
        this.lo = lo
        this.la = la
    }

    private fun startGetLocation() {
        if (questLocationDisposable == null) {
            // The first tick fires immediately and then every three seconds after that. Each tick
            // uploads this device's position when both coordinates are known, then fetches
            // everyone's shared positions.
            questLocationDisposable = Observable.interval(0, 3, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .addToComposite()
                    .subscribeBy(onNext = {
                        val lo = this.lo
                        val la = this.la
                        if (lo != null && la != null) {
                            updatePosition(lo, la)
                        }
                        getSharePositions()
                    })
        }
    }

    private fun stopGetLocation() {
        // The timer is disposed only if it is not already disposed; unlike stopGetCarInfos, it is
        // not removed from compositeDisposable here.
        questLocationDisposable?.let {
            if (it.isDisposed) {
                null
            } else {
                it
            }
        }?.let {
            it.dispose()
        }
        // Reset so that a later openPositionShare can start a new timer.
        questLocationDisposable = null
    }

    @SuppressLint("CheckResult")
    private fun getSharePositions() {
        // A reply that arrives after sharing was closed is ignored, because both callbacks check
        // isShare when they run.
        HttpModule.bikeService.getSharePositions()
                .requestNetwork()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .addToComposite()
                .subscribeBy(onError = {
                    if (isShare) {
                        val errorInfo = TbitNetworkException.resolveNormalNetworkThrowable(it)
                        view.onGetSharePositionsFailed(errorInfo)
                    }
                }, onNext = {
                    if (isShare) {
                        view.onGetSharePositionsSuccess(it)
                    }
                })
    }

    @SuppressLint("HardwareIds")
    private fun updatePosition(lo: Double, la: Double) {
        val token = this.token ?: return
        val phoneName = SPUtils.getInstance().getString(SpKey.PHONE_NAME)
        // Upload failures reach the view through onGetPositionFailed, the same callback that car
        // polling uses; a successful upload calls nothing.
        HttpModule.bikeService.updateSharePosition(token, lo, la, phoneName)
                .requestNetwork().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).addToComposite().subscribeBy(onError = {
                    val errorInfo = TbitNetworkException.resolveNormalNetworkThrowable(it)
                    view.onGetPositionFailed(errorInfo)
                }, onComplete = {

                })
    }

    //endregion
}
