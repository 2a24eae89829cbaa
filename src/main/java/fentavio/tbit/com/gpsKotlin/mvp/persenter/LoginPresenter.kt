/*
 * Handles login, loading the team's car data, and the saved account list. The saved LoginInfo is
 * parsed from JSON in SPUtils on first use. That same object is then changed in memory and written
 * back as JSON after each successful login or account deletion. getUserData chains the team car
 * data into a last-position request and a crowds request, and zips the three results. Each request
 * reports its result or a resolved error message to the view on the main thread.
 */
package fentavio.tbit.com.gpsKotlin.mvp.persenter

import com.blankj.utilcode.util.SPUtils
import com.google.gson.reflect.TypeToken
import com.norrerix.bleaccount.util.gson
import com.norrerix.bleaccount.util.join
import com.norrerix.networkframework.network.HttpModule
import com.norrerix.networkframework.network.TbitNetworkException
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import fentavio.tbit.com.core.config.SpKey
import fentavio.tbit.com.gpsKotlin.config.UserType
import fentavio.tbit.com.gpsKotlin.entity.Account
import fentavio.tbit.com.gpsKotlin.entity.LoginInfo
import fentavio.tbit.com.gpsKotlin.mvp.view.ILoginView
import fentavio.tbit.com.gpsKotlin.utils.LocaleUtil
import fentavio.tbit.com.network.utils.requestNetwork
import fentavio.tbit.com.network.utils.updateCarsPosition
import fentavio.norrerix.com.ui.base.BasePresenter
import java.util.TimeZone

class LoginPresenter(view: ILoginView) : BasePresenter<ILoginView>(view) {

    // Raw offset of the default time zone, in whole hours
    val timeZone: Int = TimeZone.getDefault().rawOffset / (3600 * 1000)

    /**
     * Read once on first access. If the stored JSON parses to null, a LoginInfo(true) is used
     * instead.
     */
    val loginInfo by lazy {
        val json = SPUtils.getInstance().getString(SpKey.LOGIN_INFO)
        gson.fromJson<LoginInfo>(json, object : TypeToken<LoginInfo>() {}.type) ?: LoginInfo(true)
    }

    fun getLanguage(): String {
        return LocaleUtil.serviceLanguage.toLowerCase()
    }

    /**
     * Success is handled in onComplete, so the saved info is only updated once the stream finishes
     * without error.
     */
    fun login(name: String, password: String, remeber: Boolean) {
        HttpModule.bikeService.login(name, password, UserType.PERSION, getLanguage(), timeZone)
            .requestNetwork(false)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .addToComposite(this)
            .subscribeBy(
                onError = {
                    val errMsg = TbitNetworkException.resolveNormalNetworkThrowable(it)
                    view.onLoginFailed(errMsg)
                },
                onComplete = {
                    if (remeber) {
                        // The stored password for this name is replaced with the one just used.
                        loginInfo.accounts.remove(name)
                        loginInfo.accounts[name] = Account(name, password)
                    }
                    loginInfo.remeber = remeber
                    SPUtils.getInstance().put(SpKey.LOGIN_INFO, gson.toJson(loginInfo))
                    view.onLoginSucceed()
                })
    }

    fun getUserData() {
        HttpModule.bikeService.getTeamCarData()
            .requestNetwork(false)
            .flatMap {
                // Car ids are joined with commas, so ids 12 and 34 become "12,34".
                val ids = it.toCars().map { car -> car.carID }
                val carIDs = join(",", ids)
                val lastPosition = HttpModule.bikeService.getLastPosition(carIDs)
                    .requestNetwork()
                val car = it.toCars().firstOrNull()
                // Crowds are queried only for the first car. With no cars, an empty list is
                // emitted so the zip can still produce a result.
                val crowds = car?.let { HttpModule.bikeService.queryCrowds(it.carID).requestNetwork() } ?: Observable.just(emptyList())
                // The zip emits only after all three sources emit. If any of them fails, the whole
                // chain ends in onError.
                Observables.zip(Observable.just(it), lastPosition, crowds)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .addToComposite(this)
            .subscribeBy(
                onError = {
                    val errMsg = TbitNetworkException.resolveNormalNetworkThrowable(it)
                    view.onGetUserDataFailed(errMsg)
                },
                onNext = {
                    updateCarsPosition(carPosition = it.second, teamCarData = it.first)
                    view.onGetUserDataSucceed(it.first, it.third)
                }
            )
    }

    fun delAccout(name: String) {
        // The removal is saved to storage at once.
        loginInfo.accounts.remove(name)
        SPUtils.getInstance().put(SpKey.LOGIN_INFO, gson.toJson(loginInfo))
    }

    /**
     * 准备账号信息
     */
    fun prepareLoginInfo() {
        // If loginInfo has not been used yet, this reads it from storage first.
        view.onSavedLoginInfoPrepared(loginInfo)
    }

}
