/*
 * Alarm for codes 13 to 18 that shows its name and then its extra fields, passed to join with a
 * space separator.
 */
package fentavio.tbit.com.gpsKotlin.alarm

import com.norrerix.bleaccount.util.join

class CrossBorderAlarm(
    val code: Int,
    val name: String,
    val extras: List<String>
) : IAlarm {
    override fun toDisplayString(): String {
        return mutableListOf(name).apply {
            addAll(extras)
        }.join(" ")
    }
}
