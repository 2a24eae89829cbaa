/*
 * Shared contract for the alarms AlarmFactory builds: each one supplies its display text.
 */
package fentavio.tbit.com.gpsKotlin.alarm

interface IAlarm {
    fun toDisplayString(): String
}
