/*
 * Callback contract for the main screen, covering address lookup, positions and car parameters,
 * unread messages, found and guard state, commands, push binding, position sharing and recent
 * history. Most requests pair a success method with a failed method that takes a description
 * string, but onGetCarInfos has no failure counterpart.
 */
package fentavio.tbit.com.gpsKotlin.mvp.view

import fentavio.tbit.com.gpsKotlin.entity.CarInfo
import fentavio.tbit.com.network.entity.CarParamInfo
import fentavio.tbit.com.network.entity.GuardInfo
import fentavio.tbit.com.network.entity.Position
import fentavio.tbit.com.network.entity.SharePosition
import fentavio.norrerix.com.ui.base.IBaseView

interface IMainView : IBaseView {
    fun onGetAddressFailed(desc: String)
    fun onGetAddressSuccess(address: String)
    /**
     * Receives the car info list directly.
     */
    fun onGetCarInfos(carInfos: List<CarInfo>)
    /**
     * Positions and car parameter infos arrive together in one call. Their shared failure is
     * reported through onGetPositionFailed.
     */
    fun onGetPositionAndParamSucceed(positions: List<Position>, carParamInfos: List<CarParamInfo>)
    fun onGetPositionFailed(desc: String)
    fun onGetUnreadMessageCountFailed(desc: String)
    fun onGetUnreadMessageCountSuccess(count: Int)
    fun onUpdateFoundSuccess(found: Boolean)
    fun onUpdateFoundFailed(desc: String)
    fun onUpdateGuardSuccess(isGuard: Boolean)
    fun onUpdateGuardFailed(desc: String)
    /**
     * The success and failure methods both carry the command name, which tells the view which of
     * several commands has finished.
     */
    fun onSendCommandSucceed(commandName: String)
    fun onSendCommandFailed(commandName: String, desc: String)
    fun onBoundPushSuccess()
    fun onBoundPushFailed(desc: String)
    fun onGetSharePositionsSuccess(sharePositions: List<SharePosition>)
    fun onGetSharePositionsFailed(desc: String)
    fun onOpenPositionShareSuccess()
    fun onOpenPositionShareFailed(desc: String)
    fun onClosePositionShareSuccess()
    fun onClosePositionShareFailed(desc: String)
    fun onGetGuardSuccess(guardInfo: GuardInfo)
    fun onGetGuardFailed(desc: String)
    fun onGetHistoryInHalfHourSuccess(positions: List<Position>)
    fun onGetHistoryInHalfHourFailed(desc: String)
}
