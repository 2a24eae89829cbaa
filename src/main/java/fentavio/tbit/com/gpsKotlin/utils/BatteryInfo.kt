/*
 * Holds main and external battery readings, with display strings from formatBatteryPercent unless
 * given.
 */
package fentavio.tbit.com.gpsKotlin.utils

data class BatteryInfo(
    val battery: Int,
    val extBattery: Int,
    val batteryPercent: Int,
    val extBatteryPercent: Int,
    val displayBatteryPercent:String? = formatBatteryPercent(batteryPercent),
    val displayExtBatteryPercent:String? = formatBatteryPercent(extBatteryPercent)
)
