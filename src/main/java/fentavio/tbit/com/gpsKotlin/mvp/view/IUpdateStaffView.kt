/*
 * UpdateStaffPresenter reports here: each update or delete ends in one success call or one failure
 * call with a description.
 */
package fentavio.tbit.com.gpsKotlin.mvp.view

import fentavio.norrerix.com.ui.base.IBaseView

interface IUpdateStaffView:IBaseView{
    fun onUpdateStaffFailed(desc:String)
    fun onUpdateStaffSuccess()
    fun onDelStaffFailed(desc:String)
    fun onDelStaffSuccess()
}
