/*
 * Callbacks for adding or updating a crowd, each with a failure-description method and a success
 * method.
 */
package fentavio.tbit.com.gpsKotlin.mvp.view

import fentavio.norrerix.com.ui.base.IBaseView

interface ICrowdEditView : IBaseView {
    fun onAddCrowdFailed(desc: String)
    fun onAddCrowdSuccess()

    fun onUpdateCrowdFailed(desc: String)
    fun onUpdateCrowdSuccess()
}
