/*
 * Alarm for code 26 that maps its numeric extras to entries of the citys array and shows them
 * after the name, in brackets, joined by ">".
 */
package fentavio.tbit.com.gpsKotlin.alarm

import com.blankj.utilcode.util.Utils
import com.norrerix.bleaccount.util.join
import fentavio.tbit.com.gpsKotlin.R

val citys = Utils.getApp().resources.getStringArray(R.array.citys)

class TransProvincialAlarm(
    val code: Int,
    val name: String,
    extras: List<String>
) : IAlarm {
    // Non-numeric extras are dropped, and out-of-range indexes fall back to citys[0], so
    // ["2","x","999"] gives [citys[2], citys[0]].
    val cityNames = extras.mapNotNull { it.toIntOrNull() }.map {
        citys.getOrNull(it) ?: citys[0]
    }
    override fun toDisplayString(): String {
        return if (cityNames.isEmpty()) name else "${name}[${cityNames.join(">")}]"
    }
}
