/*
 * Callbacks for adding staff: a failure description string, or success.
 */
package fentavio.tbit.com.gpsKotlin.mvp.view

import fentavio.norrerix.com.ui.base.IBaseView

interface IAddStaffView : IBaseView {
    fun onAddStaffFailed(desc: String)
    fun onAddStaffSuccess()
}
