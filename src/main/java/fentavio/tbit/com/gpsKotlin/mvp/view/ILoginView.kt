/*
 * Login screen callbacks: user data arrives as TeamCarData plus crowds in one call, and saved
 * login info comes through onSavedLoginInfoPrepared. Login and the data fetch each report failure
 * with a description.
 */
package fentavio.tbit.com.gpsKotlin.mvp.view

import fentavio.tbit.com.gpsKotlin.entity.LoginInfo
import fentavio.tbit.com.network.entity.Crowd
import fentavio.tbit.com.network.entity.TeamCarData
import fentavio.norrerix.com.ui.base.IBaseView

interface ILoginView : IBaseView {
    fun onGetUserDataSucceed(teamCarData: TeamCarData, crowds: List<Crowd>)
    fun onGetUserDataFailed(desc: String)

    fun onSavedLoginInfoPrepared(loginInfo: LoginInfo)

    fun onLoginSucceed()
    fun onLoginFailed(desc: String)
}
