/*
 * Turns a Position's raw code strings into display data: alarm and status codes are split on ":",
 * status codes pick icons, state text and labels from app resources, and strGGPV yields battery
 * and signal levels. For a list of positions, stop detection pairs stop/move transitions by speed
 * and times them by parsing gpstime with the shared dataFormat.
 */
package fentavio.tbit.com.gpsKotlin.utils

import android.support.annotation.DrawableRes
import com.blankj.utilcode.util.Utils
import com.norrerix.bleaccount.util.join
import com.norrerix.networkframework.util.isDigit
import com.tencent.bugly.crashreport.CrashReport
import java.text.SimpleDateFormat
import fentavio.tbit.com.gpsKotlin.R
import fentavio.tbit.com.gpsKotlin.alarm.AlarmFactory
import fentavio.tbit.com.gpsKotlin.alarm.IAlarm
import fentavio.tbit.com.network.entity.Position

val alarms = Utils.getApp().resources.getStringArray(R.array.alarms)
val carStatus = Utils.getApp().resources.getStringArray(R.array.car_status)
val dataFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

val Position.displayALarmStats: String
    get() = ",".join(arlrms.map { it.toDisplayString() })

/**
 * Each code is an index into the car_status array; codes outside the array map to null and are
 * dropped, so "0:99" shows only the label at index 0.
 */
val Position.displayCarStats: String
    get() = ",".join(stateCodes.map { carStatus.getOrNull(it) }.filterNotNull())

val Position.arlrms: List<IAlarm>
    get() = acode?.split(":")
        ?.mapNotNull { AlarmFactory.create(it) }.orEmpty()

val Position.stateCodes: List<Int>
    get() = scode?.split(":")
        ?.filter(String::isDigit)
        ?.map(String::toInt).orEmpty()

/**
 * Sleep is checked before online status, so a sleeping position shows the sleep icon even when
 * offline; displayCarState uses the same order.
 */
@get:DrawableRes
val Position.displayCarIconId: Int
    get() = if (isSleep)
        R.drawable.ic_car_sleep
    else if (!isOnline)
        R.drawable.ic_car_offline
    else
        R.drawable.ic_car_online

val Position.isSleep: Boolean
    get() = stateCodes.contains(2)

val Position.displayCarState: String
    get() = if (isSleep)
        Utils.getApp().getString(R.string.car_sleep)
    else if (!isOnline)
        Utils.getApp().getString(R.string.car_offline)
    else
        Utils.getApp().getString(R.string.car_online)

/**
 * Finds a "BATV=a,b,c,d" entry among the ":"-separated parts, so "x:BATV=1,2,3,4" gives
 * BatteryInfo(1, 2, 3, 4). Values that fail toIntOrNull are dropped before the size check, so
 * exactly four must parse; otherwise, or without the key, the result is null.
 */
val Position.batteryInfo: BatteryInfo?
    get() {
        return strGGPV.split(":")

            .map { it.split("=") }.filter { it.size == 2 }
            .firstOrNull {
                it[0] == "BATV"
            }?.let { it[1] }?.split(",")?.mapNotNull {
                it.toIntOrNull()
            }?.takeIf { it.size == 4 }?.run {
                BatteryInfo(this[0], this[1], this[2], this[3])
            }
    }

/**
 * 254 returns null and 255 the missed string; any other value becomes a whole percentage, e.g. 87
 * gives "87%".
 */
internal fun formatBatteryPercent(batteryPercent: Int): String? = when (batteryPercent) {
    254 -> null
    255 -> Utils.getApp().getString(R.string.missed)
    else -> String.format("%d", batteryPercent) + "%"
}

val List<Position>.parseStopInfos: List<StopInfo>
    get() {
        val changeList = mutableListOf<Pair<Int, Position>>()

        // 与上一点的停留状态进行判断，如果状态变了就记录
        // true   停
        // false  动
        var prevState = true

        // While prevState is true, a stop start is sought; each recorded index flips it, so
        // changeList alternates stop start and move start. For speeds [5,0,0,3,0], indices 1, 3
        // and 4 are recorded.
        for ((i, item) in this.withIndex()) {
            if (prevState && item.speed == 0
                || !prevState && item.speed != 0) {
                changeList.add(Pair(i, item))
                prevState = !prevState
            }
        }

        // 如果最后一个是false
        if (changeList.size % 2 != 0) {
            // An odd count means the track ends stopped, so the last point closes that stop; in
            // the example the pairs become (1,3) and (4,4).
            changeList.add(Pair(this.size - 1, this.last()))
        }

        val foundList = mutableListOf<StopInfo>()

        for (i in (0 until changeList.size).step(2)) {
            val begin = changeList[i].first
            val beginPos = changeList[i].second
            val endPos = changeList[i + 1].second

            try {
                // 180000 ms is three minutes, so the zero-length (4,4) pair is dropped. A gpstime
                // that dataFormat cannot parse throws; that pair is reported to CrashReport and
                // skipped.
                val timeLen = endPos.gpsTimeMilliseconds - beginPos.gpsTimeMilliseconds
                if (timeLen > 180000) {
                    foundList.add(StopInfo(begin, beginPos, timeLen))
                }
            } catch (e: Exception) {
                CrashReport.postCatchedException(e)
            }
        }
        return foundList
    }

val List<Position>.parseStopInfosWithStartEndPostion: List<StopInfo>
    get() {
        if (this.isEmpty()) {
            return emptyList()
        }

        val changeList = mutableListOf<StopInfo>()
        // The first and last points wrap the detected stops as zero-length entries, so a one-point
        // list returns that point twice.
        changeList.add(StopInfo(0, this.first(), 0L))
        changeList.addAll(this.parseStopInfos)
        changeList.add(StopInfo(this.size - 1, this.last(), 0L))
        return changeList
    }

val Position.gpsTimeMilliseconds: Long
    get() = dataFormat.parse(gpstime).time

/**
 * Reads the first character of strGGPV as a number, giving 0 when the string is empty; gmsLevel
 * reads the second character the same way.
 */
val Position.gpsLevel: Int
    get() = strGGPV.getOrNull(0)?.toString()?.toInt() ?: 0

val Position.gmsLevel: Int
    get() = strGGPV.getOrNull(1)?.toString()?.toInt() ?: 0
