/*
 * Turns a comma-separated list of alarm codes into three on/off flags and rebuilds the list from
 * them. The constructor parses the input once into a private map. The three properties read and
 * write that map, and alarmStr turns its current contents back into a string, so flag changes show
 * up there.
 */
package fentavio.tbit.com.network.entity

import com.norrerix.bleaccount.util.join

val ALARM_MOVE = "0"
val ALARM_LOW_BATTERY = "1"
val ALARM_GEO = "2"

/**
 * 解析探测设备AlarmConfig字符串配置
 * @param alarmStr alarmConfig配置字符串，例如："0,1,2"
 */
class AlarmConfig(alarmStr: String = "") {
    private val config = mutableMapOf<String, Boolean>(
        ALARM_MOVE to false,
        ALARM_LOW_BATTERY to false,
        ALARM_GEO to false
    ).apply {
        // Only known codes are kept, so "0,2,9" turns on move and geo and ignores "9"; a repeated
        // code has no further effect.
        alarmStr.split(",").intersect(keys).forEach {
            set(it, true)
        }
    }

    var isAlarmMove: Boolean
        get() = config[ALARM_MOVE] ?: false
        set(value) {
            config[ALARM_MOVE] = value
        }
    var isAlarmLowBattery: Boolean
        get() = config[ALARM_LOW_BATTERY] ?: false
        set(value) {
            config[ALARM_LOW_BATTERY] = value
        }
    var isAlarmGeo: Boolean
        get() = config[ALARM_GEO] ?: false
        set(value) {
            config[ALARM_GEO] = value
        }

    /**
     * 获取当前的字符串
     */
    val alarmStr: String get() {
        // Only enabled codes are kept and sorted, so with move and geo on, "0" and "2" are joined
        // in that order.
        return ",".join(config.filterValues { it }.keys.sorted())
    }
}
