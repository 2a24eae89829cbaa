/*
 * Callbacks for reading and updating alarm configuration. A read success carries the AlarmConfig,
 * and failures carry a description.
 */
package fentavio.tbit.com.gpsKotlin.mvp.view

import fentavio.tbit.com.network.entity.AlarmConfig
import fentavio.norrerix.com.ui.base.IBaseView

interface IAlarmConfigView : IBaseView {
    fun onGetAlarmFailed(desc: String)
    fun onGetAlarmSuccess(alarmConfig: AlarmConfig)

    fun onUpdateAlarmFailed(desc: String)
    fun onUpdateAlarmSuccess()
}
