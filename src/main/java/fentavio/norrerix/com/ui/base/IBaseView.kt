/*
 * Defines the view side presenters call into, here for toast messages.
 */
package fentavio.norrerix.com.ui.base

interface IBaseView {

    fun onShowToast(msg:String)
}
