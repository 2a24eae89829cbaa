/*
 * Callbacks for adding a crowd: a failure description string, or success.
 */
package fentavio.tbit.com.gpsKotlin.mvp.view

import fentavio.norrerix.com.ui.base.IBaseView

interface IAddCrowdView : IBaseView {
    fun onAddCrowdFailed(desc: String)
    fun onAddCrowdSuccess()
}
