/*
 * Callbacks for updating or deleting a crowd, each with a failure-description method and a success
 * method.
 */
package fentavio.tbit.com.gpsKotlin.mvp.view

import fentavio.norrerix.com.ui.base.IBaseView

interface IUpdateCrowdView:IBaseView{
    fun onUpdateCrowdFailed(desc:String)
    fun onUpdateCrowdSuccess()
    fun onDelCrowdFailed(desc:String)
    fun onDelCrowdSuccess()
}
