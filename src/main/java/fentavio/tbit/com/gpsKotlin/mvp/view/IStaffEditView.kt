/*
 * Callbacks for adding or updating staff, each with a failure-description method and a success
 * method.
 */
package fentavio.tbit.com.gpsKotlin.mvp.view

import fentavio.norrerix.com.ui.base.IBaseView

interface IStaffEditView : IBaseView {
    fun onAddStaffFailed(desc: String)
    fun onAddStaffSuccess()

    fun onUpdateStaffFailed(desc: String)
    fun onUpdateStaffSuccess()
}
