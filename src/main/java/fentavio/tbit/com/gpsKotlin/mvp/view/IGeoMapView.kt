/*
 * Generic callbacks for geo map operations: success, or failure with a description.
 */
package fentavio.tbit.com.gpsKotlin.mvp.view

import fentavio.norrerix.com.ui.base.IBaseView

interface IGeoMapView : IBaseView {
    fun onOperationFailed(desc: String)
    fun onOperationSuccess()
}
