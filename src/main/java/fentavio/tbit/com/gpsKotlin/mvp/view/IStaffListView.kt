/*
 * Callbacks for loading the staff list as a List<Staff> and for deleting staff. Failures carry a
 * description.
 */
package fentavio.tbit.com.gpsKotlin.mvp.view

import fentavio.tbit.com.network.entity.Staff
import fentavio.norrerix.com.ui.base.IBaseView

interface IStaffListView : IBaseView {
    fun onLoadStaffFailed(desc: String)
    fun onLoadStaffSuccess(staffs: List<Staff>)

    fun onDelStaffFailed(desc: String)
    fun onDelStaffSuccess()
}
