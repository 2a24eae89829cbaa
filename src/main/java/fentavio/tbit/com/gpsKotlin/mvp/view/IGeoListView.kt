/*
 * Callbacks for loading geo entries: a List<Geo> on success, or a description on failure.
 */
package fentavio.tbit.com.gpsKotlin.mvp.view

import fentavio.tbit.com.network.entity.Geo
import fentavio.norrerix.com.ui.base.IBaseView

interface IGeoListView : IBaseView {
    fun onLoadGeoFailed(desc: String)
    fun onLoadGeoSuccess(geos: List<Geo>)
}
