/*
 * Turns a comma-separated alarm string into an IAlarm. The first field indexes the alarms string
 * array and picks the alarm type; the other fields go to the types that use them. The result is
 * null if that field is missing, not an integer or out of range.
 */
package fentavio.tbit.com.gpsKotlin.alarm

import com.blankj.utilcode.util.Utils
import fentavio.tbit.com.gpsKotlin.R

object AlarmFactory {
    val alarms = Utils.getApp().resources.getStringArray(R.array.alarms)

    fun create(alarmStr: String): IAlarm? {
        val params: List<String> = alarmStr.split(",")
        return params.getOrNull(0)?.toIntOrNull()?.let { alarmType ->
            alarms.getOrNull(alarmType)?.let {
                val extras = params.toMutableList().apply {
                    removeAt(0)
                }
                // For example "26,3,5" gives a TransProvincialAlarm with extras ["3","5"], and
                // code 14 gives a CrossBorderAlarm.
                when (alarmType) {
                    26 -> {
                        TransProvincialAlarm(alarmType, it, extras)
                    }

                    in 13..18 -> {
                        CrossBorderAlarm(alarmType, it, extras)
                    }

                    else -> {
                        NormalAlarm(alarmType, it)
                    }
                }
            }
        }
    }
}
