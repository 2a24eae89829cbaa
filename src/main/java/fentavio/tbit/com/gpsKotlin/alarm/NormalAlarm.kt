/*
 * Alarm without extra fields that shows only its name.
 */
package fentavio.tbit.com.gpsKotlin.alarm

class NormalAlarm(
    val code: Int,
    val name: String,
) : IAlarm {
    override fun toDisplayString(): String {
        return name
    }
}
