/*
 * Declares only a success callback for setting the SIM.
 */
package fentavio.tbit.com.gpsKotlin.mvp.view

import fentavio.norrerix.com.ui.base.IBaseView

interface ISimView : IBaseView {
    fun onSetSimSuccess()
}
