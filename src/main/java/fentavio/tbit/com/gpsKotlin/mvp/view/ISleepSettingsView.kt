/*
 * Callbacks for reading the isFullSleep setting and for confirming that it was set.
 */
package fentavio.tbit.com.gpsKotlin.mvp.view

import fentavio.norrerix.com.ui.base.IBaseView

interface ISleepSettingsView : IBaseView {
    fun onGetSleepSettingSuccess(isFullSleep: Boolean)
    fun onSetSleepSettingSuccess()
}
