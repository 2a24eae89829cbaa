/*
 * Callbacks for one request that returns crowds and staff together. On success both lists arrive
 * in a single call.
 */
package fentavio.tbit.com.gpsKotlin.mvp.view

import fentavio.tbit.com.network.entity.Crowd
import fentavio.tbit.com.network.entity.Staff
import fentavio.norrerix.com.ui.base.IBaseView

interface IGroupSettingView : IBaseView {
    fun onGetCrowdStaffFailed(desc: String)
    fun onGetCrowdStaffSuccess(crowds: List<Crowd>, staffs: List<Staff>)

}
