/*
 * Callbacks for loading the crowd list as a List<Crowd> and for deleting a crowd. Failures carry a
 * description.
 */
package fentavio.tbit.com.gpsKotlin.mvp.view

import fentavio.tbit.com.network.entity.Crowd
import fentavio.norrerix.com.ui.base.IBaseView

interface ICrowdListView : IBaseView {
    fun onLoadCrowdFailed(desc: String)
    fun onLoadCrowdSuccess(crowds: List<Crowd>)

    fun onDelCrowdFailed(desc: String)
    fun onDelCrowdSuccess()
}
