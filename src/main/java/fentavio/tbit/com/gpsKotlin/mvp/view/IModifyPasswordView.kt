/*
 * Callbacks for a password change: failure with a description, or success.
 */
package fentavio.tbit.com.gpsKotlin.mvp.view

import fentavio.norrerix.com.ui.base.IBaseView

interface IModifyPasswordView : IBaseView {
    fun onModifyPasswordFailed(desc: String)
    fun onModifyPasswordSuccess()
}
