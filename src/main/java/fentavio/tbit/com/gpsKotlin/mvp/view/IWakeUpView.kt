/*
 * Declares no members of its own. WakeUpPresenter uses only onShowToast, which is inherited from
 * IBaseView.
 */
package fentavio.tbit.com.gpsKotlin.mvp.view

import fentavio.norrerix.com.ui.base.IBaseView

interface IWakeUpView: IBaseView
