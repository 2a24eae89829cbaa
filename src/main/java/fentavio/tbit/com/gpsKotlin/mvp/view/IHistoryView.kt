/*
 * Callbacks for querying position history and for resolving an address. Each has a success result
 * and a failure description.
 */
package fentavio.tbit.com.gpsKotlin.mvp.view

import fentavio.tbit.com.network.entity.Position
import fentavio.norrerix.com.ui.base.IBaseView

interface IHistoryView : IBaseView {
    fun onQueryHistoryFailed(desc: String)
    fun onQueryHistorySuccess(positions: List<Position>)

    fun onGetAddressFailed(desc: String)
    fun onGetAddressSuccess(address: String)
}
