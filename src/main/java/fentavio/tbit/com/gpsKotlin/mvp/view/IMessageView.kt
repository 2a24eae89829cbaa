/*
 * Delivers messages along with a lastLoad flag. No failure callback is declared.
 */
package fentavio.tbit.com.gpsKotlin.mvp.view

import fentavio.tbit.com.network.entity.Message
import fentavio.norrerix.com.ui.base.IBaseView

interface IMessageView : IBaseView {
    fun onGetMessageSuccess(messages: List<Message>, lastLoad: Boolean)
}
