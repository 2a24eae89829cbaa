/*
 * Command-send callbacks. Both carry the command name, which identifies the command that finished.
 */
package fentavio.tbit.com.gpsKotlin.mvp.view

import fentavio.norrerix.com.ui.base.IBaseView

interface ITrackerSettingView : IBaseView {
    fun onSendCommandFailed(commandName: String, desc: String)
    fun onSendCommandSucceed(commandName: String)

}
